/*
 * Dismisses the delete-confirmation dialog by cancelling it when the user declines.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

public final class DeleteCancelListener implements DialogInterface.OnClickListener
{
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
