/*
 * When run, sets the licence screen's status text to the checking-licence string; it changes a
 * view, so it belongs on the UI thread.
 */
package startup;

import com.velvovik.alvotor.R;
import com.velvovik.alvotor.gui.VtpLCIActivity;

/**
 * Shows that the licence is being checked.
 */
public final class TrialStatusRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	
	public TrialStatusRunnable(VtpLCIActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.statusText.setText(R.string.checking_license);
	}
}
