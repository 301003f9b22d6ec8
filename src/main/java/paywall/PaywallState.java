/*
 * Shared mutable paywall state: latest customer info plus the launcher that opens the paywall.
 */
package paywall;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher;

public final class PaywallState implements PaywallStore {
    public CustomerInfo customerInfo;
    public PaywallActivityLauncher launcher;
}
