/*
 * Dialog button listener that cancels its dialog, whichever button was pressed.
 */
package app.files2;

import android.content.DialogInterface;

public final class CancelButtonListener implements DialogInterface.OnClickListener{

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
