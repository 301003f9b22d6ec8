/*
 * Clears a field's focus after the keyboard's Done action without consuming the action.
 */
package app.files2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Posting defers the clear until the current event has been handled.
            v.post(new ClearFocusRunnable(v));
        }
        return false;
    }
}
