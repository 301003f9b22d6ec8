// Stand-in for Firebase Remote Config's fetch step (renamed package). There is no server here: the fetch fails,
// so nothing is fetched and the values in use stay.
package fetch;

import com.google.firebase.remoteconfig.internal.b_2;

import configstore.ConfigFetchResult;

import java.io.IOException;
import java.util.HashMap;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FetchContinuation implements Continuation<ConfigFetchResult, Task<ConfigFetchResult>> {

    public FetchContinuation(b_2 fetchHandler, long minimumFetchIntervalSeconds, HashMap<String, String> headers) {
    }

    @Override public Task<ConfigFetchResult> then(Task<ConfigFetchResult> cached) {
        return Tasks.forException(new IOException("No remote config server can be reached"));
    }
}
