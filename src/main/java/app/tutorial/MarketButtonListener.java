package app.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.q_2;

public final class MarketButtonListener implements View.OnClickListener {
	public final TutorialOverlay tutorial;

	public MarketButtonListener(TutorialOverlay tutorialOverlay) {
		this.tutorial = tutorialOverlay;
	}

	@Override
	public void onClick(View v) {
		// The guide build links to the full app's store page.
		Uri uri = Uri.parse("market://details?id=" + tutorial.packageName.replace("guide", ""));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		tutorial.context.startActivity(i);
		// q_2 is constructed at most once, only while q_2.x is null.
		if (q_2.x == null) {
			q_2.x = new q_2(14, 0);
		}
	}
}
