package startup;

import com.velvovik.alvotor.gui.VtpLCIActivity;

/**
 * Shows the window's progress indicator while the licence is checked.
 */
public final class ProgressRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	
	public ProgressRunnable(VtpLCIActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.setProgressBarIndeterminateVisibility(true);
	}
}
