// Stand-in for Firebase Analytics: logged events are kept in memory by its measurement client (a); the app
// instance id is made once and kept. One instance per running application.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.q1;

import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final q1 a = new q1();
    private final Context context;
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new FirebaseAnalytics(app);
        return instance;
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    public void logEvent(String name, Bundle params) {
        a.b(new i1_2(a, null, name, params, false));
    }
}
