/*
 * Handles a tap on a row of the purchase list dialog. Only an enabled row for a product not yet
 * bought does anything: the list dialog is dismissed, the tap is tracked, and the product id at
 * that row decides the next step. The product the dialog was opened for starts the purchase flow.
 * The geef, nmf, mpf and cmf products each open a dialog of their own instead.
 */
package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.billing.BillingHelper;

final class PurchaseItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    PurchaseItemClickListener(final MapAreaMeterActivity activity, final AlertDialog dialog, final String s) {
        owner = activity;
        alertDialog = dialog;
        productId = s;
        checkPackage = false;
        packageName = null;
    }

    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // Disabled rows and rows for products already bought are ignored, and the dialog stays
        // open.
        if (view.isEnabled() && !owner.billingHelper2.isPurchasedAt(i)) {
            alertDialog.dismiss();
            if (owner.billingHelper2.getProductIdAt(i).equals(productId) && checkPackage) {
                owner.trackEvent("PLM IAB DIALOG", productId);
                final Intent intent = owner.getPackageManager().getLaunchIntentForPackage(packageName);
                owner.startActivity(intent);
                return;
            }
            owner.trackEvent("PLM IAB DIALOG", owner.billingHelper2.getProductIdAt(i));
            // Tapping the row of the product the dialog was opened for starts the purchase flow;
            // for example, a dialog opened for mpf with its mpf row tapped calls
            // launchPurchaseFlow with the mpf id. Any other row shows a dialog about that product.
            if (owner.billingHelper2.getProductIdAt(i).equals(productId)) {
                owner.launchPurchaseFlow(owner.billingHelper2.getProductIdAt(i));
                return;
            }
            // For geef, the dialog depends on isGoogleEarthInstalled. When it returns false, a
            // custom purchase dialog is built whose OK button uses
            // EarthPurchaseStoreClickListener. When it returns true, createPurchaseDialog is shown
            // with the export links and the GEEF product.
            if (owner.billingHelper2.getProductIdAt(i).equals("com.velvovik.alvotor.iab.geef")) {
                owner.trackEvent("GE Export Button", "Show Purchase Dialog");
                if (!MapAreaMeterActivity.isGoogleEarthInstalled(owner)) {
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner);
                    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this
                    // call returns the standard LayoutInflater.
                    final View view1 = ((LayoutInflater) owner.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.purchase_dialog, null);
                    final ImageView imageview = (ImageView) view1.findViewById(R.id.ivPurchaseImage);
                    final TextView textview = (TextView) view1.findViewById(R.id.tvPurchaseDescription);
                    final TextView textview1 = (TextView) view1.findViewById(R.id.tvIABText);
                    imageview.setImageResource(R.drawable.tutorial_ge_export_3);
                    textview.setText(R.string.message_ge_tips_purchase);
                    textview1.setText(R.string.message_install_GE_purchase);
                    builder.setCancelable(true).setTitle(R.string.title_export_to_ge_purchase).setNegativeButton(R.string.btn_text_Cancel, null)
                            .setPositiveButton(R.string.btn_text_OK, new EarthPurchaseStoreClickListener(owner, owner));
                    final android.app.AlertDialog alertdialog1 = builder.create();
                    // Zero spacing on all four sides lets the inflated layout fill the dialog's
                    // content area edge to edge.
                    alertdialog1.setView(view1, 0, 0, 0, 0);
                    alertdialog1.show();
                    return;
                } else {
                    owner
                            .createPurchaseDialog(owner, owner.getString(R.string.title_export_to_ge_purchase), R.drawable.tutorial_ge_export_3, "",
                                    owner.getText(R.string.message_ge_tips_purchase), owner.getResources()
                                            .getStringArray(R.array.ge_export_links), owner.getResources().getStringArray(R.array.ge_export_links_names),
                                    BillingHelper.Product.GEEF, false).show();
                    return;
                }
            }
            // Each remaining product opens its own mode dialog; a product id that matches none of
            // these checks only dismisses the list.
            if (owner.billingHelper2.getProductIdAt(i).equals("com.velvovik.alvotor.iab.nmf")) {
                owner.showNoteModeDialog();
                return;
            }
            if (owner.billingHelper2.getProductIdAt(i).equals("com.velvovik.alvotor.iab.mpf")) {
                owner.showMultiPolygonDialog();
                return;
            }
            if (owner.billingHelper2.getProductIdAt(i).equals("com.velvovik.alvotor.iab.cmf")) owner.showCircleModeDialog();
        }
    }

    final MapAreaMeterActivity owner;
    final AlertDialog alertDialog;
    final String productId;
    final boolean checkPackage;
    final String packageName;
}
