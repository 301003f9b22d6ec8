package com.velvovik.alvotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import app.analytics.firebase.AnalyticsHolder;
import app.analytics.firebase.RemoteConfigUtils;

import com.revenuecat.purchases.CustomerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        CustomerInfo customerInfo = ((PaywallState) PaywallHolder.getInstance().manager).customerInfo;
        assertTrue(customerInfo.getActiveSubscriptions().isEmpty());
    }
}
