package services;

/**
 * A client the Application hands to the purchases side; AnalyticsHolder is one.
 */
public interface PurchasesClient {

    /** A callback of the purchases side. */
    interface PurchasesCallback {
    }
}
