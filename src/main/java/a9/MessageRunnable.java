/*
 * Ends a licence check on screen: the status text shows the given string resource and the progress
 * bar becomes invisible.
 */
package a9;

import android.view.View;

import com.velvovik.export.ui.VtpLCIActivity;

/**
 * Shows the check's result and hides the progress.
 */
public final class MessageRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	/**
	 * String resource id given to setText.
	 */
	public final int message;
	
	public MessageRunnable(VtpLCIActivity activity, int message)
	{
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		activity.statusMessage.setText(message);
		activity.progressBar.setVisibility(View.INVISIBLE);
	}
}
