/*
 * Stands in for a Play in-app billing purchase (not available here).
 */
package com.velvovik.billing.iab;

public class Purchase {
    public String sku;

    public Purchase(final String sku) {
        this.sku = sku;
    }
}
