package paywall;

/**
 * What PaywallHolder keeps as its manager; PaywallState is one.
 */
public interface PaywallStore {
}
