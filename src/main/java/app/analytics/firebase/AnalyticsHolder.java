package app.analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import services.PurchasesClient;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the FirebaseAnalytics instance for the given context's application.
 */
public final class AnalyticsHolder implements PurchasesClient {
    public final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsHolder(Context ctx) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
    }

    /**
     * Logs the event under its name, with the action as its "action_name" parameter.
     */
    public void logEvent(String name, String action) {
        Bundle params = new Bundle();
        params.putString("action_name", action);
        firebaseAnalytics.logEvent(name, params);
    }

    /**
     * Logs a "screen_view" event for the named screen.
     */
    public void logScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("screen_view", params);
    }
}
