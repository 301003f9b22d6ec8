// Stand-in for the Firebase SDK's task continuation (com.google.android.gms.tasks.Continuation, renamed): runs
// once the task is complete, whatever its outcome, and gives the next task.
package tasks;

public interface Continuation<T, R> {
    Operation<R> then(Operation<T> task) throws Exception;
}
