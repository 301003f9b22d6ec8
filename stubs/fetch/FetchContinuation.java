// Stand-in for Firebase Remote Config's fetch step (renamed package). There is no server here: the fetch fails,
// so nothing is fetched and the values in use stay.
package fetch;

import com.google.firebase.remoteconfig.internal.b_2;

import configstore.ConfigFetchResult;

import java.io.IOException;
import java.util.HashMap;

import tasks.Continuation;
import tasks.Operation;
import tasks.TaskUtils;

public final class FetchContinuation implements Continuation<ConfigFetchResult, ConfigFetchResult> {

    public FetchContinuation(b_2 fetchHandler, long minimumFetchIntervalSeconds, HashMap<String, String> headers) {
    }

    @Override public Operation<ConfigFetchResult> then(Operation<ConfigFetchResult> cached) {
        return TaskUtils.forException(new IOException("No remote config server can be reached"));
    }
}
