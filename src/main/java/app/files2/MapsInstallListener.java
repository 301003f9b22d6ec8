/*
 * Handles a dialog button by opening the store page of the Maps app. If starting the activity
 * throws, a toast from MeasureState.toaster reports it, so MeasureState.getInstance must have run
 * first.
 */
package app.files2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velvovik.alvotor.MapAreaMeterActivity;
import com.velvovik.alvotor.R;

public final class MapsInstallListener implements DialogInterface.OnClickListener {
	public final MapAreaMeterActivity activity;
	public final Context context;
	public final String marketUrl;
	
	public MapsInstallListener(final MapAreaMeterActivity activity,
							   final MapAreaMeterActivity context) {
		this.activity = activity;
		this.context = context;
		
		// Fixed in the constructor, so every click opens the same URI.
		marketUrl = "market://details?id=com.google.android.apps.maps";
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			Intent launchIntent = new Intent();
			launchIntent.setData(Uri.parse(marketUrl));
			context.startActivity(launchIntent);
		}
		catch (final Exception e) {
			MeasureState.toaster.showMessage(activity.getString(R.string.message_GP_not_launched));
		}
	}
}
