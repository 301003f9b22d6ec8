/*
 * Removes focus from one text view when run, so the clear can be posted to run later.
 */
package app.files2;

import android.widget.TextView;

public final class ClearFocusRunnable implements Runnable {
    public final TextView view;

    public ClearFocusRunnable(TextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.clearFocus();
    }
}
