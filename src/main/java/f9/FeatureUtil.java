package f9;

import com.velvovik.billing.BillingHelper;

/**
 * Which paid features are unlocked: "polygons" (several polygons) comes with the multi-polygon or
 * the all-features purchase.
 */
public final class FeatureUtil {

    private FeatureUtil() {
    }

    public static boolean isEnabled(final String feature) {
        return "polygons".equals(feature)
                && (BillingHelper.isPurchased(BillingHelper.Product.MPF) || BillingHelper.isPurchased(BillingHelper.Product.AAF));
    }
}
