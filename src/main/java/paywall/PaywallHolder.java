/*
 * Lazily creates one shared holder whose manager field carries the paywall store, null until
 * assigned.
 */
package paywall;

public final class PaywallHolder {
    public static PaywallHolder instance;

    public PaywallStore manager;

    public static PaywallHolder getInstance() {
        if (PaywallHolder.instance == null) PaywallHolder.instance = new PaywallHolder();

        return PaywallHolder.instance;
    }
}
