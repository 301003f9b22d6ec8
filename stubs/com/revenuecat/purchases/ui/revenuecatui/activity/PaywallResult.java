// Stand-in for RevenueCat's paywall results: cancelled, purchased, error, restored.
package com.revenuecat.purchases.ui.revenuecatui.activity;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

/**
 * Unlike RevenueCat's sealed class, this abstract class can be subclassed anywhere, so results
 * other than these four can exist.
 */
public abstract class PaywallResult {

    public static final class Cancelled extends PaywallResult {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {}
    }

    public static final class Purchased extends PaywallResult {
        private final CustomerInfo customerInfo;

        public Purchased(CustomerInfo customerInfo) {
            this.customerInfo = customerInfo;
        }

        public CustomerInfo getCustomerInfo() {
            return customerInfo;
        }
    }

    public static final class Error extends PaywallResult {
        private final PurchasesError error;

        public Error(PurchasesError error) {
            this.error = error;
        }

        public PurchasesError getError() {
            return error;
        }
    }

    public static final class Restored extends PaywallResult {
        private final CustomerInfo customerInfo;

        public Restored(CustomerInfo customerInfo) {
            this.customerInfo = customerInfo;
        }

        public CustomerInfo getCustomerInfo() {
            return customerInfo;
        }
    }
}
