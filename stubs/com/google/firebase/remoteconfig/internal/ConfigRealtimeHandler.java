// Stand-in for Firebase Remote Config's realtime update handler (ConfigRealtimeHandler). There is no server to
// stream updates from: starting the stream tells each listener that it was cancelled.
package com.google.firebase.remoteconfig.internal;

import com.google.firebase.remoteconfig.ConfigUpdateListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ConfigRealtimeHandler {
    public final Set<ConfigUpdateListener> listeners = new LinkedHashSet<>();
    public final RealtimeClient realtimeClient = new RealtimeClient();

    public final class RealtimeClient {
        public void start(long delayMillis) {
            for (ConfigUpdateListener listener : new ArrayList<>(listeners)) listener.onCancel();
        }
    }
}
