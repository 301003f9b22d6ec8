/*
 * Closes the dialog by cancelling it, not dismissing it, on any button click.
 */
package app.files2;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
