package state;

import services.PurchasesClient;

/**
 * App-wide handles that MapAreaMeterApplication sets up before anything else runs.
 */
public final class AppState {
    /** The analytics client, an AnalyticsHolder. */
    public static PurchasesClient analyticsProvider;
}
