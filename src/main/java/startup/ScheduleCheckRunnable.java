package startup;

import com.velvovik.alvotor.gui.VtpLCIActivity;

/**
 * Asks the licence checker; the answer goes to the screen's result handler.
 */
public final class ScheduleCheckRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	
	public ScheduleCheckRunnable(VtpLCIActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.licenseChecker.checkAccess(activity.licenseCallback);
	}
}
