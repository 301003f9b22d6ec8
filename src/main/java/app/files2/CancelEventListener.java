/*
 * Cancel listener with an empty body, for dialogs whose cancellation needs no action.
 */
package app.files2;

import android.content.DialogInterface;

public final class CancelEventListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
