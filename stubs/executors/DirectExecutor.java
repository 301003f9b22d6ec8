// Stand-in for the Firebase SDK's direct executor (renamed package): runs the work at once on the calling thread.
package executors;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override public void execute(Runnable command) {
        command.run();
    }
}
