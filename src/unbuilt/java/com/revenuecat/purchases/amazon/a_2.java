/*
 * Defers a ResultCallback until this Runnable runs, then passes it to one of two static entry
 * points chosen by the stored kind.
 */
package com.revenuecat.purchases.amazon;

import com.revenuecat.purchases.google.BillingWrapper;

import functional.ResultCallback;

public final class a_2 implements Runnable {
    /**
     * Both fields are fixed at construction, so every run of one instance sends the same callback
     * the same way.
     */
    public final int v;
    public final ResultCallback w;

    public a_2(int kind, ResultCallback resultCallback) {
        this.v = kind;
        this.w = resultCallback;
    }

    // Kind 0 hands the callback to AmazonBilling, any other kind to BillingWrapper.
    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.v;
        ResultCallback callback = this.w;
        switch (kind) {
            case 0:
                AmazonBilling.b(callback);
                return;
            default:
                BillingWrapper.a(callback);
                return;
        }
    }
}
