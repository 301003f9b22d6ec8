// Stand-in for Firebase Remote Config's fetch step. There is no server here: the fetch fails, so nothing is
// fetched and the values in use stay.
package com.google.firebase.remoteconfig.internal;

import java.io.IOException;
import java.util.HashMap;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FetchContinuation implements Continuation<ConfigContainer, Task<ConfigContainer>> {

    public FetchContinuation(ConfigFetchHandler fetchHandler, long minimumFetchIntervalSeconds, HashMap<String, String> headers) {
    }

    @Override public Task<ConfigContainer> then(Task<ConfigContainer> cached) {
        return Tasks.forException(new IOException("No remote config server can be reached"));
    }
}
