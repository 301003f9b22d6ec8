/*
 * Sets up remote config, analytics and purchases when the process starts. Firebase Remote Config
 * gets a one-hour minimum fetch interval and defaults read from an XML resource of entry, key and
 * value tags, which are stored in its defaults cache. A realtime update listener is registered and
 * a fetch is started. Next, an AnalyticsHolder goes into AppState, a PaywallState is placed in
 * PaywallHolder, and the RevenueCat Purchases client is configured so that customer info feeds
 * that state. Finally, the Firebase app-instance id request gets a listener that combines the
 * analytics holder and a paywall result callback. super.onCreate runs last.
 */
package com.velvovik.alvotor;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.firebase.remoteconfig.ConfigSettingsWriter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHandler;

import com.google.android.gms.tasks.Tasks;

import com.google.firebase.remoteconfig.IndexedCallback;
import mainthread.MainThreadExecutor;
import listeners.TaskCompleteListener;

import app.analytics.firebase.AnalyticsHolder;
import app.analytics.firebase.RemoteConfigListener;
import app.analytics.firebase.RemoteConfigUtils;

import state.AppState;

import paywall.CustomerInfoCallback;
import paywall.PaywallHolder;
import paywall.PaywallResultCallback;
import paywall.PaywallState;

public class MapAreaMeterApplication extends Application {

  @Override
  public final void onCreate() {
    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
    // With a 3600 second interval, fetched values are reused for up to one hour before the backend
    // is asked again.
    settingsBuilder.minimumFetchIntervalSeconds = 3600L;
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings(settingsBuilder);

    ConfigSettingsWriter settingsWriter = new ConfigSettingsWriter(remoteConfig, configSettings);

    // Writes the settings on Remote Config's own executor; the returned task is not awaited, so
    // the later steps do not wait for it.
    Tasks.call(remoteConfig.executor, settingsWriter);

    Context context = remoteConfig.context;
    // Map to hold the defaults
    Map<String, String> defaultConfigMap = new HashMap<>();
    try {
      // Get the resources and XML file
      Resources res = context.getResources();

      if (res != null) {
        // Read from XML
        XmlResourceParser xml = res.getXml(R.xml.remote_config_defaults);

        // Temp vars
        int eventType = xml.getEventType();
        String currentTagName = null;
        String currentKey = null;
        String currentValue = null;

        // Start parsing each tag of the XML file
        while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_TAG) {
            currentTagName = xml.getName();
          } else if (eventType == XmlPullParser.END_TAG) {
            if (xml.getName().equals("entry")) {
              // An entry missing its key or value is dropped, and a repeated key overwrites the
              // earlier value in the HashMap.
              if (currentKey != null && currentValue != null) {
                defaultConfigMap.put(currentKey, currentValue);
              }
              currentKey = null;
              currentValue = null;
            }
            // Clearing the tag name on every end tag stops the whitespace text between tags from
            // being read as a key or value.
            currentTagName = null;
          } else if (eventType == XmlPullParser.TEXT) {
            if (currentTagName != null) {
              switch (currentTagName) {
                case "key":
                  currentKey = xml.getText();
                  break;
                case "value":
                  currentValue = xml.getText();
                  break;
                default:
                  break;
              }
            }
          }
          eventType = xml.next();
        }
        xml.close();
      }
    } catch (XmlPullParserException | IOException ignored) {}

    ConfigContainer defaultConfigs = null;

    // Apply the defaults
    try {
      JSONObject configsJson = new JSONObject(defaultConfigMap);
      JSONArray experimentDescriptionsJson = new JSONArray();
      JSONObject configSettingsJson = new JSONObject();

      Date fetchTime = ConfigContainer.DEFAULT_FETCH_TIME;

      // Wraps the string defaults with an empty experiments array, empty settings and the
      // container's default fetch time.
      defaultConfigs = new ConfigContainer(configsJson, fetchTime, experimentDescriptionsJson, configSettingsJson, 0L);

    } catch (JSONException ignored) {
      Tasks.forResult(null);
    }

    if (defaultConfigs != null) {
      // Stores the defaults in the cache and, on success, runs IndexedCallback on the main thread.
      remoteConfig.defaultsCache.put(defaultConfigs)
              .onSuccessTask(MainThreadExecutor.INSTANCE, new IndexedCallback<>(6));
    }

    RemoteConfigListener configListener = new RemoteConfigListener(remoteConfig);
    ConfigRealtimeHandler updateDispatcher = remoteConfig.updateDispatcher;
    // The listener is added under the dispatcher's lock, and the realtime client is started only
    // once the listener list is not empty.
    synchronized (updateDispatcher) {
      updateDispatcher.listeners.add(configListener);
      // start listening for updates once a listener is registered
      synchronized (updateDispatcher) {
        if (!updateDispatcher.listeners.isEmpty()) {
          updateDispatcher.realtimeClient.start(0L);
        }
      }
    }

    RemoteConfigUtils.fetchRemoteConfig();

    AppState.analyticsProvider = new AnalyticsHolder(MapAreaMeterApplication.this);

    PaywallHolder paywallHolder = PaywallHolder.getInstance();
    PaywallState paywallState = new PaywallState();
    paywallHolder.manager = paywallState;

    Purchases.setLogLevel(LogLevel.DEBUG);

    // Purchases must be configured before getSharedInstance is called on the next statement.
    Purchases.configure(new PurchasesConfiguration.Builder(this, "goog_REVENUECAT_API_KEY")
            .build());

    // The customer info result is delivered to the same PaywallState instance that was placed in
    // PaywallHolder.
    Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(paywallState));

    AnalyticsHolder analyticsHolder = (AnalyticsHolder) AppState.analyticsProvider;

    PaywallResultCallback prescb = null;
    {
      prescb = new PaywallResultCallback();
    }

    analyticsHolder.firebaseAnalytics.getAppInstanceId()
            .addOnCompleteListener(new TaskCompleteListener(analyticsHolder, prescb));

    super.onCreate();
  }

  @Override
  public final void onTerminate() {
    super.onTerminate();
  }
}
