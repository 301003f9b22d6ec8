package state;

import java.util.ArrayList;

import services.PurchasesClient;

/**
 * App-wide handles that MapAreaMeterApplication sets up before anything else runs.
 */
public final class AppState {
    /** The analytics client, an AnalyticsHolder. */
    public static PurchasesClient analyticsProvider;

    /** The steps of the tutorial (app.tutorial.TutorialStep), in the order they are shown. */
    public static final ArrayList tutorialSteps = new ArrayList();
}
