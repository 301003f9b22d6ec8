/*
 * Stands in for the Play in-app billing helper and its billing service (not available here):
 * setup reports billing unavailable, the inventory holds nothing owned, and a purchase fails
 * with the unavailable answer instead of opening a store screen.
 */
package com.velvovik.billing.iab;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class IabHelper {
    public static final int BILLING_UNAVAILABLE = 3;

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The billing service: it answers every buy request with BILLING_UNAVAILABLE. */
    public static final class BillingService {
        public Bundle getBuyIntent(final int apiVersion, final String packageName, final String sku,
                final String type, final String payload) throws RemoteException {
            final Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return bundle;
        }
    }

    /** The connection to the billing service; once connected, setup ends unavailable. */
    public static final class BillingConnection implements ServiceConnection {
        private final IabHelper helper;
        private final SetupFinishedListener listener;

        public BillingConnection(final IabHelper helper, final SetupFinishedListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            helper.service = new BillingService();
            listener.onSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"));
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            helper.service = null;
        }
    }

    public Context context;
    public boolean debugLog = false;
    public boolean setupDone = false;
    public boolean disposed = false;
    public boolean subscriptionsSupported = false;
    public ServiceConnection serviceConnection;
    public BillingService service = new BillingService();
    public SetupFinishedListener listener;
    public PurchaseFinishedListener purchaseListener;
    public String purchasingItemType;
    public int requestCode;

    public IabHelper(final Context context, final String publicKey) {
        this.context = context.getApplicationContext();
    }

    public void checkState() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    public void checkNotDisposed() {
        checkState();
    }

    /** Nothing can be set up here, so a call before setup goes on to the unavailable answer. */
    public void checkSetupDone(final String operation) {
        checkState();
    }

    /** Nothing runs in the background here: there is no operation to mark. */
    public void flagStartAsync(final String operation) {
    }

    public void flagEndAsync() {
    }

    /** Nothing is owned: the inventory answer fails as unavailable. */
    public void queryInventory(final boolean details, final List<String> skus, final QueryInventoryListener l) {
        l.onQueryInventoryFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"), new Inventory());
    }

    public void queryInventoryAsync(final boolean details, final List<String> skus, final QueryInventoryListener l) {
        queryInventory(details, skus, l);
    }

    /** A purchase result is the helper's only when it answers its own request code. */
    public boolean handleActivityResult(final int code, final int resultCode, final Intent data) {
        if (code != requestCode || purchaseListener == null) {
            return false;
        }
        flagEndAsync();
        purchaseListener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"), null);
        return true;
    }

    public static int getResponseCodeFromBundle(final Bundle bundle) {
        return bundle.getInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
    }

    public static String getResponseDesc(final int code) {
        return code == 0 ? "OK" : code == BILLING_UNAVAILABLE ? "Billing Unavailable" : "Error " + code;
    }
}
