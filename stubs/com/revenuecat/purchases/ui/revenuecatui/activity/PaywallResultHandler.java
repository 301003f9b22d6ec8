// Stand-in for RevenueCat's paywall result handler.
package com.revenuecat.purchases.ui.revenuecatui.activity;

public interface PaywallResultHandler {
    void onActivityResult(Object result);
}
