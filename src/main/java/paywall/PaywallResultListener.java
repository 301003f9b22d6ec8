/*
 * Handles the paywall activity result: Purchased and Restored copy their customer info into the
 * owning PaywallState, while Cancelled, Error and a null result change nothing. The result arrives
 * as Object and is cast to PaywallResult, so a value of any other type throws ClassCastException.
 */
package paywall;

import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult;
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResultHandler;

import java.util.Objects;

public final class PaywallResultListener implements PaywallResultHandler {
    public final PaywallState owner;

    public PaywallResultListener(final PaywallState owner) { this.owner = owner; }

    @Override public final void onActivityResult(final Object result) {
        PaywallResult _result = (PaywallResult) result;

        Objects.toString(_result);

        if (_result instanceof PaywallResult.Cancelled) {
            // No action.
        }

        if (_result instanceof PaywallResult.Purchased) {
            ((PaywallResult.Purchased) _result).getCustomerInfo().toString();
            // Replaces whatever CustomerInfoCallback stored earlier; the latest write wins.
            this.owner.customerInfo = ((PaywallResult.Purchased) _result).getCustomerInfo();
        }

        if (_result instanceof PaywallResult.Error) {
            ((PaywallResult.Error) _result).getError().toString();
        }

        if (_result instanceof PaywallResult.Restored) {
            ((PaywallResult.Restored) _result).getCustomerInfo().toString();
            this.owner.customerInfo = ((PaywallResult.Restored) _result).getCustomerInfo();
        }
    }
}
