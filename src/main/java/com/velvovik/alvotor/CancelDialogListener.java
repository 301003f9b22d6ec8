package com.velvovik.alvotor;

import android.content.DialogInterface;

/**
 * Button listener that cancels the dialog, so any cancel listener runs, for every button.
 */
public final class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
