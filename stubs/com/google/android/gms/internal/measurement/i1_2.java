// Stand-in for the analytics SDK's "log event" task (under its obfuscated name): adds one event to the
// measurement client's log.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Pair;

public final class i1_2 implements Runnable {
    private final q1 client;
    private final String name;
    private final Bundle params;

    public i1_2(q1 client, String origin, String name, Bundle params, boolean fromUser) {
        this.client = client;
        this.name = name;
        this.params = params;
    }

    @Override public void run() {
        client.events.add(Pair.create(name, params));
    }
}
