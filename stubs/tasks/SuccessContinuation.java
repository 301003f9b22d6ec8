// Stand-in for the Firebase SDK's success continuation (com.google.android.gms.tasks.SuccessContinuation,
// renamed): runs with the result of a successful task and gives the next task.
package tasks;

public interface SuccessContinuation<T, R> {
    Operation<R> then(T result) throws Exception;
}
