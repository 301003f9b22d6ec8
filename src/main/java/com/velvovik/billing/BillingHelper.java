/*
 * Keeps the app's in-app product catalogue in static arrays that share one index: id, title,
 * price, description and purchased flag of a product all sit at its position in IDS, which also
 * matches its Product ordinal. Titles start as the built-in names, while prices and descriptions
 * start null and purchased flags false until the setters fill them. Every method is static and the
 * singleton holds no state, so all callers share the same values. An index outside 0 to count-1
 * throws ArrayIndexOutOfBoundsException.
 */
package com.velvovik.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's in-app products: ids, titles, prices and which are purchased. Product order is the
 * order of the ids and of the purchase list.
 */
public final class BillingHelper {

    /**
     * Ordinals must follow the order of IDS, because isPurchased reads the purchased flag by
     * ordinal.
     */
    public enum Product { MPF, AAF, GEEF, NMF, CMF }

    private static final String[] IDS = {
        "com.velvovik.alvotor.iab.mpf", "com.velvovik.alvotor.iab.aaf", "com.velvovik.alvotor.iab.geef",
        "com.velvovik.alvotor.iab.nmf", "com.velvovik.alvotor.iab.cmf"};
    private static final String[] NAMES = {
        "Multiple polygons", "All features", "Google Earth export", "Note mode", "Circle mode"};
    /**
     * A copy, so setTitle can replace a title with the store's text without changing NAMES.
     */
    private static final String[] titles = NAMES.clone();
    private static final String[] prices = new String[IDS.length];
    private static final String[] descriptions = new String[IDS.length];
    private static final boolean[] purchased = new boolean[IDS.length];
    private static BillingHelper instance;

    private BillingHelper() {
    }

    /**
     * Creates the instance on first call; the context is ignored.
     */
    public static BillingHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    public static BillingHelper create(final Context context) {
        return getInstance(context);
    }

    /** The key purchases are verified with; none is held in this build. */
    public static String getPublicKey() {
        return "";
    }

    /**
     * Returns a new, modifiable list on each call, so callers can change it without touching IDS.
     */
    public static List<String> getSkus() {
        return new ArrayList<>(Arrays.asList(IDS));
    }

    public static int getFeatureCount() {
        return IDS.length;
    }

    public static String getFeatureId(final int i) {
        return IDS[i];
    }

    public static String getSku(final int i) {
        return IDS[i];
    }

    public static String getProductIdAt(final int i) {
        return IDS[i];
    }

    public static String getFeatureName(final int i) {
        return titles[i];
    }

    /**
     * Returns -1 when productId is not one of the ids.
     */
    public static int getPosition(final String productId) {
        return Arrays.asList(IDS).indexOf(productId);
    }

    public static void setTitle(final int i, final String title) {
        titles[i] = title;
    }

    public static void setPrice(final int i, final String price) {
        prices[i] = price;
    }

    public static String getPrice(final int i) {
        return prices[i];
    }

    public static void setDescription(final int i, final String description) {
        descriptions[i] = description;
    }

    public static void setPurchased(final int i, final boolean value) {
        purchased[i] = value;
    }

    public static void setFeatureEnabled(final int i, final boolean value) {
        setPurchased(i, value);
    }

    public static boolean isFeatureEnabled(final int i) {
        return purchased[i];
    }

    public static boolean isPurchasedAt(final int i) {
        return purchased[i];
    }

    public static boolean isPurchased(final Product product) {
        return purchased[product.ordinal()];
    }
}
