/*
 * Implements PurchasesClient.PurchasesCallback with no members of its own.
 */
package paywall;

import services.PurchasesClient;

public final class PaywallResultCallback implements PurchasesClient.PurchasesCallback {

}
