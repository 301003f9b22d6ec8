// Stand-in for the RevenueCat purchases client. configure keeps the settings. Nothing can be bought here: the
// customer info it answers has no active subscription or entitlement.
package com.revenuecat.purchases;

import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import java.util.Collections;

public final class Purchases {
    private static Purchases sharedInstance;
    public static LogLevel logLevel;

    public final PurchasesConfiguration configuration;
    public String firebaseAppInstanceId;

    private Purchases(PurchasesConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static synchronized Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        return sharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) throw new IllegalStateException("Purchases is not configured");
        return sharedInstance;
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        callback.onReceived(new CustomerInfo(Collections.emptySet()));
    }

    public void setFirebaseAppInstanceID(String id) {
        firebaseAppInstanceId = id;
    }
}
