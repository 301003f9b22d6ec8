/*
 * Shows short messages through one toast, cancelling the previous one first so a new message
 * replaces the old instead of queueing. Above Honeycomb a fresh toast is made for each message;
 * older versions reuse the first toast with new text.
 */
package app.files2;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public final class ToastHelper
{
	public final Integer sdkVersion;
	public Toast toast;
	final public Context context;
	
	public ToastHelper(final Context context)
	{
		sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		toast = Toast.makeText(context, "VtpToaster", Toast.LENGTH_SHORT);
		this.context = context;
	}
	
	public void showMessage(final String text)
	{
		toast.cancel();
		if (sdkVersion > Build.VERSION_CODES.HONEYCOMB)
		{
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}
	
	
}
