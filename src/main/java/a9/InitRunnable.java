/*
 * Sets the licence screen's status text to the checking message and, unlike ClickRunnable, leaves
 * the progress bar untouched.
 */
package a9;

import com.velvovik.alvotor.R;
import com.velvovik.export.ui.VtpLCIActivity;

/**
 * Shows that the licence is being checked.
 */
public final class InitRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	
	public InitRunnable(VtpLCIActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.statusMessage.setText(R.string.checking_license);
	}
}
