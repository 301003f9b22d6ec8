// Stand-in for the Firebase SDK's task helpers (com.google.android.gms.tasks.Tasks, under the renamed package).
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TaskUtils {
    private TaskUtils() {}

    public static <T> Operation<T> forResult(T result) {
        Operation<T> task = new Operation<>();
        task.finish(result, null);
        return task;
    }

    public static <T> Operation<T> forException(Exception exception) {
        Operation<T> task = new Operation<>();
        task.finish(null, exception);
        return task;
    }

    /** Runs the work on the executor; the task completes with its value or its exception. */
    public static <T> Operation<T> call(Executor executor, Callable<T> work) {
        Operation<T> task = new Operation<>();
        executor.execute(() -> {
            try {
                task.finish(work.call(), null);
            } catch (Exception e) {
                task.finish(null, e);
            }
        });
        return task;
    }
}
