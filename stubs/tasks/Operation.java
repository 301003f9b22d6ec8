// Stand-in for the Firebase SDK's task type (com.google.android.gms.tasks.Task, under the renamed package the app
// uses): one result or failure that arrives once; work chained on it runs on the given executor once it is there.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Operation<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    void finish(T value, Exception failure) {
        List<Runnable> ready;
        synchronized (this) {
            complete = true;
            result = value;
            exception = failure;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable work : ready) work.run();
    }

    private void whenComplete(Executor executor, Runnable work) {
        synchronized (this) {
            if (!complete) {
                waiting.add(() -> executor.execute(work));
                return;
            }
        }
        executor.execute(work);
    }

    private void passTo(Operation<T> next) {
        whenComplete(Runnable::run, () -> next.finish(result, exception));
    }

    public <R> Operation<R> continueWithTask(Executor executor, Continuation<T, R> continuation) {
        Operation<R> next = new Operation<>();
        whenComplete(executor, () -> {
            try {
                continuation.then(this).passTo(next);
            } catch (Exception e) {
                next.finish(null, e);
            }
        });
        return next;
    }

    public <R> Operation<R> onSuccessTask(Executor executor, SuccessContinuation<? super T, R> continuation) {
        Operation<R> next = new Operation<>();
        whenComplete(executor, () -> {
            if (exception != null) {
                next.finish(null, exception);
                return;
            }
            try {
                continuation.then(result).passTo(next);
            } catch (Exception e) {
                next.finish(null, e);
            }
        });
        return next;
    }

    public Operation<T> addCompletionListener(CompletionListener<T> listener) {
        whenComplete(Runnable::run, () -> listener.onComplete(this));
        return this;
    }

    public Operation<T> addOnCompleteListener(CompletionListener<T> listener) {
        return addCompletionListener(listener);
    }
}
