package a9;

import com.velvovik.export.ui.VtpLCIActivity;

/**
 * Asks the licence checker; the answer goes to the screen's result listener.
 */
public final class ScheduleRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	
	public ScheduleRunnable(VtpLCIActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.licenseChecker.checkAccess(activity.resultListener);
	}
}
