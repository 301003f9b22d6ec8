// Stand-in for RevenueCat's paywall launcher. There is no paywall to show and nothing can be bought here: the
// entitlement is never active, and launching ends as a cancellation.
package com.revenuecat.purchases.ui.revenuecatui.activity;

public final class PaywallActivityLauncher {
    private final PaywallResultHandler resultHandler;

    public PaywallActivityLauncher(PaywallResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void launchIfNeeded(String requiredEntitlementIdentifier) {
        resultHandler.onActivityResult(PaywallResult.Cancelled.INSTANCE);
    }
}
