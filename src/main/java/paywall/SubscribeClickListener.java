/*
 * Handles the subscribe button of a dialog: when AppState.analyticsProvider is set, which must
 * then be an AnalyticsHolder, it makes two measurement calls, transition_dialog with action_name
 * subscribe and then launch_paywall with no bundle, before asking the stored launcher to open the
 * paywall for plm_v1_pro if needed.
 */
package paywall;

import state.AppState;
import app.analytics.firebase.AnalyticsHolder;
import services.PurchasesClient;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.q1;
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher;

public final class SubscribeClickListener implements DialogInterface.OnClickListener {
    public final PaywallHolder holder;

    public SubscribeClickListener(final PaywallHolder holder) { this.holder = holder; }

    @Override public final void onClick(final DialogInterface dialog, final int i) {
        if (AppState.analyticsProvider != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("action_name", "subscribe");
            final q1 measurement = ((AnalyticsHolder) AppState.analyticsProvider).firebaseAnalytics.a;
            measurement.b(new i1_2(measurement, null, "transition_dialog", bundle, false));
        }

        final PurchasesClient client = AppState.analyticsProvider;
        if (client != null) {
            final q1 measurement = ((AnalyticsHolder) client).firebaseAnalytics.a;
            measurement.b(new i1_2(measurement, null, "launch_paywall", null, false));
        }

        // holder.manager must be a PaywallState: a null manager throws NullPointerException here,
        // while a null launcher just skips the launch.
        final PaywallActivityLauncher launcher = ((PaywallState) this.holder.manager).launcher;
        if (launcher != null) launcher.launchIfNeeded("plm_v1_pro");
    }
}
