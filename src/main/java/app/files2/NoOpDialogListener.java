/*
 * Button listener with an empty body, for dialog buttons that need no action of their own.
 */
package app.files2;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
