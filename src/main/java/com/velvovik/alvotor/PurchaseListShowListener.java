/*
 * When the purchase dialog appears, scrolls its list to the row of the given product so that
 * product is in view.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;
import android.widget.ListView;

final class PurchaseListShowListener implements DialogInterface.OnShowListener {

    PurchaseListShowListener(final MapAreaMeterActivity activity, final ListView view, final String s) {
        owner = activity;
        listview = view;
        productId = s;
    }

    public final void onShow(final DialogInterface dialog) {
        final ListView listview1 = listview;
        // The position comes from billingHelper2, so the list rows must follow the helper's
        // product order for the scroll to land on the right row.
        final int i = owner.billingHelper2.getPosition(productId);
        listview1.smoothScrollToPosition(i);
    }

    final MapAreaMeterActivity owner;
    final ListView listview;
    final String productId;
}
