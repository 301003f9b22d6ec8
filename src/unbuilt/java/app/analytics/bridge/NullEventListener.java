/*
 * Provides one shared instance of an EventCallback whose onEvent discards every event it receives.
 */
package app.analytics.bridge;

import events.AppEvent;
import events.EventCallback;

public final class NullEventListener implements EventCallback {

    public static final NullEventListener instance = new NullEventListener();

    @Override
    public final void onEvent(AppEvent paramAnalyticsEvent) {
    }
}
