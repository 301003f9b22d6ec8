// Stand-in for the Firebase SDK's completion listener (com.google.android.gms.tasks.OnCompleteListener, renamed).
package tasks;

public interface CompletionListener<T> {
    void onComplete(Operation<T> task);
}
