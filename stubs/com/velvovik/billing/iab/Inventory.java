/*
 * Stands in for the Play in-app billing inventory (not available here): product details and
 * purchases by product id; the stand-in's inventory stays empty.
 */
package com.velvovik.billing.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public final Map<String, SkuDetails> skuMap = new HashMap<>();
    public final Map<String, Purchase> purchaseMap = new HashMap<>();
}
