/*
 * Handles No in the remove-all dialog by cancelling the dialog.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

public final class RemoveAllCancelListener
	implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
