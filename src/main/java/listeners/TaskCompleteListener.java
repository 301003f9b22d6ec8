/*
 * When the task that yields the analytics app instance id succeeds, its string result goes to the
 * shared RevenueCat Purchases instance as the Firebase app instance id. A failed task changes
 * nothing.
 */
package listeners;

import app.analytics.firebase.AnalyticsHolder;

import com.revenuecat.purchases.Purchases;

import paywall.PaywallResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Hands the analytics app instance id, once known, to the purchases client.
 */
public final class TaskCompleteListener implements OnCompleteListener<String> {
    public final AnalyticsHolder analyticsHolder;
    public final PaywallResultCallback callback;

    public TaskCompleteListener(AnalyticsHolder analyticsHolder, PaywallResultCallback callback) {
        this.analyticsHolder = analyticsHolder;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<String> task) {
        // getResult is read only after success because on a failed task it throws instead of
        // returning.
        if (task.isSuccessful()) {
            Purchases.getSharedInstance().setFirebaseAppInstanceID(task.getResult());
        }
    }
}
