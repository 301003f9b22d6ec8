package app.analytics.firebase;

import android.content.Context;

import clients.PurchasesClient;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the FirebaseAnalytics instance for the given context's application.
 */
public final class AnalyticsHolder implements PurchasesClient {
    public final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsHolder(Context ctx) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
    }
}
