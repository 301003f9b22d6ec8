// Stand-in for the Firebase Remote Config SDK's numbered success continuations (renamed package). The number
// picks one of the SDK's continuations; the ones the app names (6 after writing the defaults, 7 after a fetch)
// both end the chain with no value.
package callbacks;

import tasks.Operation;
import tasks.SuccessContinuation;
import tasks.TaskUtils;

public class IndexedCallback implements SuccessContinuation<Object, Void> {
    public final int index;

    public IndexedCallback(int index) {
        this.index = index;
    }

    @Override public Operation<Void> then(Object result) {
        return TaskUtils.forResult(null);
    }
}
