/*
 * Handles No in the remove-current dialog by cancelling it, so the polygon stays.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

public final class RemoveCurrentCancelListener
	implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
