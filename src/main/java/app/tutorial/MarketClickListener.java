package app.tutorial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;


public final class MarketClickListener implements View.OnClickListener {
	public final TutorialOverlay tutorial;

	public MarketClickListener(TutorialOverlay tutorialOverlay) {
		this.tutorial = tutorialOverlay;
	}

	@Override
	public void onClick(View v) {
		// The guide build links to the full app's store page.
		Uri uri = Uri.parse("market://details?id=" + tutorial.packageName.replace("guide", ""));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		// Without a store app the tap does nothing.
		try {
			tutorial.context.startActivity(i);
		} catch (ActivityNotFoundException e) {
		}
	}
}
