/*
 * Cancels the overwrite-confirmation dialog, leaving the save screen open so the name can be
 * edited.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

public final class OverwriteCancelListener implements DialogInterface.OnClickListener
{
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
