package a9;

import android.view.View;

import com.velvovik.alvotor.R;
import com.velvovik.export.ui.VtpLCIActivity;

/**
 * Shows a new check under way after the check button is pressed.
 */
public final class ClickRunnable implements Runnable
{
	public final VtpLCIActivity activity;
	
	public ClickRunnable(VtpLCIActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.statusMessage.setText(R.string.checking_license);
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
