package a9;

import com.velvovik.export.ui.VtpLCIActivity;

/**
 * Shows the window's progress indicator while the licence is checked.
 */
public final class StartRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	
	public StartRunnable(VtpLCIActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.setProgressBarIndeterminateVisibility(true);
	}
}
