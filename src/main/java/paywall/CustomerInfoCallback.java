/*
 * Receives customer info from the purchases SDK and stores it in the owning PaywallState, the same
 * field PaywallResultListener writes; an error leaves the stored value unchanged.
 */
package paywall;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import java.util.Objects;

public final class CustomerInfoCallback implements ReceiveCustomerInfoCallback {
    public final PaywallState owner;

    public CustomerInfoCallback(final PaywallState owner) { this.owner = owner; }

    @Override public final void onReceived(final CustomerInfo customerInfo) {
        Objects.toString(customerInfo);
        this.owner.customerInfo = customerInfo;
    }

    @Override public final void onError(final PurchasesError error) {
        error.getMessage();
    }
}
