/*
 * Stands in for Play in-app billing product details (not available here).
 */
package com.velvovik.billing.iab;

public class SkuDetails {
    public String title;
    public String price;
    public String description;
}
