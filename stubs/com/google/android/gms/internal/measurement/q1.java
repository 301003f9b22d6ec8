// Stand-in for the analytics SDK's measurement client (under its obfuscated name), which FirebaseAnalytics
// holds: runs the tasks handed to it and keeps the logged events, name and parameters, in memory.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class q1 {
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    public void b(Runnable task) {
        task.run();
    }
}
