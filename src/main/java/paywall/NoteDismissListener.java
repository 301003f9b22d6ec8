/*
 * Handles a dialog button click: when AppState.analyticsProvider is set, which must then be an
 * AnalyticsHolder, it passes a bundle with action_name got_it under the name transition_dialog to
 * that holder's measurement object, then records sub_note_shown as true in preferences and closes
 * the dialog.
 */
package paywall;

import state.AppState;
import app.analytics.firebase.AnalyticsHolder;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.q1;

public final class NoteDismissListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;

    public NoteDismissListener(final SharedPreferences.Editor editor) { this.editor = editor; }

    @Override public final void onClick(final DialogInterface dialog, final int i) {
        if (AppState.analyticsProvider != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("action_name", "got_it");
            final q1 measurement = ((AnalyticsHolder) AppState.analyticsProvider).firebaseAnalytics.a;
            measurement.b(new i1_2(measurement, null, "transition_dialog", bundle, false));
        }

        this.editor.putBoolean("sub_note_shown", true);
        this.editor.apply();
        dialog.dismiss();
    }
}
