// Stand-in for the Firebase Remote Config SDK's numbered success continuations. The number picks one of the
// SDK's continuations; the ones the app names (6 after writing the defaults, 7 after a fetch) both end the chain
// with no value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public final class IndexedCallback<T> implements SuccessContinuation<T, Void> {
    public final int index;

    public IndexedCallback(int index) {
        this.index = index;
    }

    @Override public Task<Void> then(T result) {
        return Tasks.forResult(null);
    }
}
