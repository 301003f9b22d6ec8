/*
 * Handles a dialog button by opening the store page of the Earth app through a market URI. Any
 * exception from starting the activity is caught and reported as a toast through
 * MeasureState.toaster, which exists only after MeasureState.getInstance has run.
 */
package app.files2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velvovik.alvotor.MapAreaMeterActivity;
import com.velvovik.alvotor.R;

public final class EarthInstallListener implements DialogInterface.OnClickListener {
	public final MapAreaMeterActivity activity;
	public final Context context;
	
	/**
	 * Both arguments take the activity, which is then kept under two fields.
	 */
	public EarthInstallListener(final MapAreaMeterActivity activity,
								final MapAreaMeterActivity context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// starts an activity with google earth's market page
		try {
			final Intent launchIntent = new Intent();
			launchIntent.setData(Uri.parse("market://details?id=com.google.earth"));
			context.startActivity(launchIntent);
		} catch (final Exception e) {
			// the market page could not be opened, show an error
			MeasureState.toaster.showMessage(activity.getString(R.string.message_GP_not_launched));
		}
	}
}
