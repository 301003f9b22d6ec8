package listeners;

import app.analytics.firebase.AnalyticsHolder;

import com.revenuecat.purchases.Purchases;

import paywall.PaywallResultCallback;

import tasks.CompletionListener;
import tasks.Operation;

/**
 * Hands the analytics app instance id, once known, to the purchases client.
 */
public final class TaskCompleteListener implements CompletionListener<String> {
    public final AnalyticsHolder analyticsHolder;
    public final PaywallResultCallback callback;

    public TaskCompleteListener(AnalyticsHolder analyticsHolder, PaywallResultCallback callback) {
        this.analyticsHolder = analyticsHolder;
        this.callback = callback;
    }

    @Override
    public void onComplete(Operation<String> task) {
        if (task.isSuccessful()) {
            Purchases.getSharedInstance().setFirebaseAppInstanceID(task.getResult());
        }
    }
}
