/*
 * Adapts the MeasurementApi interface to a service reached through the wrapped manager's w field,
 * cast to q1. Logging events and setting conditional user properties are filtered through
 * ConnectorRules first, and a blocked origin, invalid parameters or a disallowed name make the
 * call return with no effect. Setting a property also needs a non-empty origin and a value that is
 * null or survives a Java serialization round trip; every field is then packed into a Bundle under
 * fixed keys, and getConditionalUserProperties reads those same keys back into property objects.
 * The remaining calls pass straight to the service.
 */
package app.analytics.bridge;

import android.os.Bundle;

import androidx.appcompat.app.q_2;

import base.Checks;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.k5_2;
import com.google.android.gms.internal.measurement.q1;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0_2;

import connector.ConnectorRules;

import helpers.BundleHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MeasurementBridge implements MeasurementApi {
    public static volatile MeasurementBridge instance;
    public final q_2 measurementManager;

    public MeasurementBridge(q_2 measurementManager) {
        Checks.checkNotNull(measurementManager);
        this.measurementManager = measurementManager;
        new ConcurrentHashMap();
    }

    @Override
    public final Map<String, Object> getUserProperties(boolean bundle) {
        // The flag goes through unchanged as the third argument of f, with null for the first two.
        return ((q1) this.measurementManager.w).f(null, null, bundle);
    }

    @Override
    public final void logEvent(String eventName, Bundle bundle) {
        // Every check and the task itself use the fixed origin "fp", so the call does nothing if
        // that origin is blocked, the parameters fail validation for this name, or the rules
        // disallow the event.
        if (!ConnectorRules.BLOCKED_ORIGINS.contains("fp")) {
            if (ConnectorRules.areParamsValid(bundle, eventName)) {
                if (ConnectorRules.isAllowed("fp", eventName, bundle)) {
                    q1 service = (q1) this.measurementManager.w;
                    // Built from the same origin, name and bundle that passed the checks above, so
                    // what is filtered is exactly what is handed on.
                    i1_2 task = new i1_2(service, "fp", eventName, bundle, true);
                    service.b(task);
                }
            }
        }
    }

    @Override
    public final int getEventCount(String eventName) {
        return ((q1) this.measurementManager.w).c(eventName);
    }

    @Override
    public final void setConditionalUserProperty(MeasurementApi.ConditionalUserProperty property) {
        Object localObject1 = ConnectorRules.PRESET_VALUES;
        String originString = property.origin;
        // A null or empty origin makes the whole method a no-op.
        if (originString != null && !originString.isEmpty()) {

            // A null value skips the copy and is allowed through; only a non-null value has to
            // survive the round trip.
            if (property.value != null) {

                // copies the value through Java serialization and stops if that fails
                Object deserializedObject = null;
                ObjectOutputStream localObjectOutputStream = null;
                ObjectInputStream localObjectInputStream = null;
                try {
                    Object readObject;
                    try {
                        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                        localObjectOutputStream = new ObjectOutputStream(localByteArrayOutputStream);
                        // A value whose class is not Serializable makes writeObject throw
                        // NotSerializableException, an IOException, which leads to the early
                        // return below.
                        localObjectOutputStream.writeObject(property.value);
                        localObjectOutputStream.flush();
                        localObjectInputStream = new ObjectInputStream(new ByteArrayInputStream(localByteArrayOutputStream.toByteArray()));
                        readObject = localObjectInputStream.readObject();
                    } catch (Throwable t) {
                        if (localObjectOutputStream != null) {
                            localObjectOutputStream.close();
                        }
                        if (localObjectInputStream != null) {
                            localObjectInputStream.close();
                        }
                        throw t;
                    }
                    localObjectOutputStream.close();
                    localObjectInputStream.close();
                    deserializedObject = readObject;
                } catch (IOException | ClassNotFoundException localIOException) {
                }
                // The value was non-null, so its copy is non-null too; null here only means the
                // copy failed.
                if (deserializedObject == null) {
                    return;
                }
            }

            boolean bool1;
            // bool1 records whether this origin may set this name; a blocked origin rejects every
            // name.
            if (ConnectorRules.BLOCKED_ORIGINS.contains(originString)) {
                bool1 = false;
            } else {
                String name = property.name;

                // Names _ce1 and _ce2 may be set only by origin fcm or frc, and _ln only by fcm or
                // fiam; e.g. _ln from fiam passes while _ln from frc is rejected. Any other name
                // passes unless it is listed in DISALLOWED_NAMES or matches a pattern.
                if (!"_ce1".equals(name) && !"_ce2".equals(name)) {
                    if ("_ln".equals(name)) {
                        bool1 = originString.equals("fcm") || originString.equals("fiam");
                    } else if (ConnectorRules.DISALLOWED_NAMES.contains(name)) {
                        bool1 = false;
                    } else {
                        bool1 = true;
                        // Starts as allowed and turns false at the first pattern the whole name
                        // matches, since String.matches must match the entire string; patterns.y
                        // bounds the loop and get(i) supplies each pattern.
                        k5_2 patterns = ConnectorRules.NAME_PATTERNS;
                        int size = patterns.y;
                        for (int i = 0; i < size; i++) {
                            if (name.matches((String) patterns.get(i))) {
                                bool1 = false;
                                break;
                            }
                        }
                    }
                } else {
                    bool1 = originString.equals("fcm") || originString.equals("frc");
                }
            }

            if (bool1) {

                String name = property.expiredEventName;
                // The expired, triggered and timed-out events are checked in that order; a null
                // name skips its check, otherwise its parameters must be valid and the event
                // allowed for this origin, or nothing is stored.
                if (name == null || (ConnectorRules.areParamsValid(property.expiredEventParams, name)) && (ConnectorRules.isAllowed(originString, property.expiredEventName, property.expiredEventParams))) {

                    name = property.triggeredEventName;
                    if (name == null || (ConnectorRules.areParamsValid(property.triggeredEventParams, name)) && (ConnectorRules.isAllowed(originString, property.triggeredEventName, property.triggeredEventParams))) {

                        name = property.timedOutEventName;
                        if (name == null || (ConnectorRules.areParamsValid(property.timedOutEventParams, name)) && (ConnectorRules.isAllowed(originString, property.timedOutEventName, property.timedOutEventParams))) {

                            // The keys written here are the same ones getConditionalUserProperties
                            // reads; string, value and bundle fields are written only when
                            // non-null, while the long and boolean fields are always written.
                            Bundle localBundle1 = new Bundle();
                            String originStringkg = property.origin;
                            if (originStringkg != null) {
                                localBundle1.putString("origin", originStringkg);
                            }
                            String originStringname = property.name;
                            if (originStringname != null) {
                                localBundle1.putString("name", originStringname);
                            }
                            Object localObject2 = property.value;
                            if (localObject2 != null) {
                                BundleHelper.putValue(localObject2, localBundle1);
                            }
                            String originStringd = property.triggerEventName;
                            if (originStringd != null) {
                                localBundle1.putString("trigger_event_name", originStringd);
                            }
                            localBundle1.putLong("trigger_timeout", property.triggerTimeout);
                            String originStringf = property.timedOutEventName;
                            if (originStringf != null) {
                                localBundle1.putString("timed_out_event_name", originStringf);
                            }
                            Bundle originBundleg = property.timedOutEventParams;
                            if (originBundleg != null) {
                                localBundle1.putBundle("timed_out_event_params", originBundleg);
                            }
                            String originStringh = property.triggeredEventName;
                            if (originStringh != null) {
                                localBundle1.putString("triggered_event_name", originStringh);
                            }
                            Bundle originBundlei = property.triggeredEventParams;
                            if (originBundlei != null) {
                                localBundle1.putBundle("triggered_event_params", originBundlei);
                            }
                            localBundle1.putLong("time_to_live", property.timeToLive);
                            String originStringk = property.expiredEventName;
                            if (originStringk != null) {
                                localBundle1.putString("expired_event_name", originStringk);
                            }
                            Bundle originBundlel = property.expiredEventParams;
                            if (originBundlel != null) {
                                localBundle1.putBundle("expired_event_params", originBundlel);
                            }
                            localBundle1.putLong("creation_timestamp", property.creationTimestamp);
                            localBundle1.putBoolean("active", property.active);
                            localBundle1.putLong("triggered_timestamp", property.triggeredTimestamp);
                            q1 service = (q1) this.measurementManager.w;
                            w0_2 task = new w0_2(service, localBundle1, 0);
                            // The bundle goes to the service only after every check above has
                            // passed.
                            service.b(task);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void clearConditionalUserProperty(String eventName) {
        q1 service = (q1) this.measurementManager.w;
        // No ConnectorRules check runs before this task is handed to the service, unlike logEvent
        // and setConditionalUserProperty.
        x0_2 task = new x0_2(service, eventName, null, null);
        service.b(task);
    }

    @Override
    public final ArrayList getConditionalUserProperties(String eventName) {
        ArrayList localArrayList = new ArrayList();
        // The result of e(eventName, "") is cast to a list of bundles, and each bundle becomes one
        // property in the list order.
        Iterator localIterator1 = ((List<Bundle>) ((q1) this.measurementManager.w).e(eventName, "")).iterator();
        while (localIterator1.hasNext()) {
            Object localObject3 = (Bundle) localIterator1.next();
            Object localObject = ConnectorRules.PRESET_VALUES;
            // Each bundle, plus its origin and name below, is passed to Checks.checkNotNull; the
            // other fields are read without that check.
            Checks.checkNotNull(localObject3);

            MeasurementApi.ConditionalUserProperty localConditionalUserProperty = new MeasurementApi.ConditionalUserProperty();
            String str3 = (String) BundleHelper.getValue((Bundle) localObject3, "origin", String.class, null);
            Checks.checkNotNull(str3);
            localConditionalUserProperty.origin = str3;

            str3 = (String) BundleHelper.getValue((Bundle) localObject3, "name", String.class, null);
            Checks.checkNotNull(str3);
            localConditionalUserProperty.name = str3;

            localConditionalUserProperty.value = BundleHelper.getValue((Bundle) localObject3, "value", Object.class, null);

            localConditionalUserProperty.triggerEventName = ((String) BundleHelper.getValue((Bundle) localObject3, "trigger_event_name", String.class, null));

            // The long and boolean fields pass a non-null fallback to getValue because the result
            // is unboxed at once, and unboxing a null would throw NullPointerException.
            localConditionalUserProperty.triggerTimeout = ((Long) BundleHelper.getValue((Bundle) localObject3, "trigger_timeout", Long.class, 0L)).longValue();

            localConditionalUserProperty.timedOutEventName = ((String) BundleHelper.getValue((Bundle) localObject3, "timed_out_event_name", String.class, null));

            localConditionalUserProperty.timedOutEventParams = ((Bundle) BundleHelper.getValue((Bundle) localObject3, "timed_out_event_params", Bundle.class, null));

            localConditionalUserProperty.triggeredEventName = ((String) BundleHelper.getValue((Bundle) localObject3, "triggered_event_name", String.class, null));

            localConditionalUserProperty.triggeredEventParams = ((Bundle) BundleHelper.getValue((Bundle) localObject3, "triggered_event_params", Bundle.class, null));

            localConditionalUserProperty.timeToLive = ((Long) BundleHelper.getValue((Bundle) localObject3, "time_to_live", Long.class, 0L)).longValue();

            localConditionalUserProperty.expiredEventName = ((String) BundleHelper.getValue((Bundle) localObject3, "expired_event_name", String.class, null));

            localConditionalUserProperty.expiredEventParams = ((Bundle) BundleHelper.getValue((Bundle) localObject3, "expired_event_params", Bundle.class, null));

            localConditionalUserProperty.active = ((Boolean) BundleHelper.getValue((Bundle) localObject3, "active", Boolean.class, Boolean.FALSE)).booleanValue();

            localConditionalUserProperty.creationTimestamp = ((Long) BundleHelper.getValue((Bundle) localObject3, "creation_timestamp", Long.class, 0L)).longValue();

            localConditionalUserProperty.triggeredTimestamp = ((Long) BundleHelper.getValue((Bundle) localObject3, "triggered_timestamp", Long.class, 0L)).longValue();

            localArrayList.add(localConditionalUserProperty);
        }
        return localArrayList;
    }
}
