package com.velvovik.billing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvovik.alvotor.MapAreaMeterActivity;

/**
 * Rows of the purchase list: one per product, with its price once known; purchased rows are
 * disabled.
 */
public final class IabFeatureAdapter extends ArrayAdapter<String> {

    public IabFeatureAdapter(final Context context, final BillingHelper billing, final String productId,
            final String aafProductId) {
        super(context, android.R.layout.simple_list_item_1);
        loadDetails(productId);
    }

    /** Refills the rows from the product titles and prices. */
    public void loadDetails(final String productId) {
        clear();
        for (int i = 0; i < BillingHelper.getFeatureCount(); i++) {
            final String price = BillingHelper.getPrice(i);
            add(BillingHelper.getFeatureName(i) + (price == null ? "" : "  " + price));
        }
    }

    @Override
    public boolean isEnabled(final int position) {
        return !BillingHelper.isPurchasedAt(position) && !BillingHelper.isPurchased(BillingHelper.Product.AAF);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TextView view = (TextView) super.getView(position, convertView, parent);
        view.setEnabled(isEnabled(position));
        return view;
    }

    /** Starts buying the product of the row unless it (or all features) is owned. */
    public void purchase(final MapAreaMeterActivity activity, final int position, final String aafProductId) {
        if (isEnabled(position)) {
            activity.launchPurchaseFlow(BillingHelper.getProductIdAt(position));
        }
    }
}
