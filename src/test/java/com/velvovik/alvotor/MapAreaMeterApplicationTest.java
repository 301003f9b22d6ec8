/*
 * Checks what the application's start leaves in static state: the map layers from the remote
 * config defaults, an AnalyticsHolder in AppState, customer info without active subscriptions in
 * the paywall state, and the analytics app instance id handed to Purchases. Robolectric creates
 * the MapAreaMeterApplication before each test, so both tests read what its start set up.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.analytics.firebase.AnalyticsHolder;
import app.analytics.firebase.RemoteConfigUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import paywall.PaywallHolder;
import paywall.PaywallState;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class MapAreaMeterApplicationTest {

    @Test
    public void startSetsUpRemoteConfigAnalyticsAndPurchases() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MapAreaMeterApplication);
        // From R.xml.remote_config_defaults; the start's fetch reached no server and left them.
        assertArrayEquals(new String[]{"mapnik_street", "mapesri_sat"}, RemoteConfigUtils.getMapLayers());
        assertTrue(AppState.analyticsProvider instanceof AnalyticsHolder);
        // The holder's manager is cast to PaywallState to read the customer info stored at start;
        // an empty set of active subscriptions means nothing is paid.
        CustomerInfo customerInfo = ((PaywallState) PaywallHolder.getInstance().manager).customerInfo;
        assertTrue(customerInfo.getActiveSubscriptions().isEmpty());
    }

    @Test
    public void analyticsAppInstanceIdReachesPurchasesOnTheMainThread() {
        // The completion listener is delivered on the main looper.
        ShadowLooper.idleMainLooper();
        // The result is read only after idling, when the task has completed; getResult on an
        // unfinished task would throw.
        String id = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getAppInstanceId().getResult();
        assertNotNull(id);
        // The id handed to Purchases must be the very one the analytics instance reports.
        assertEquals(id, Purchases.getSharedInstance().firebaseAppInstanceId);
    }
}
