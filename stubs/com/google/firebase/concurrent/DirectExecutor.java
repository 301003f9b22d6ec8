// Stand-in for the Firebase SDK's direct executor (FirebaseExecutors.directExecutor()): runs the work at once on the
// calling thread.
package com.google.firebase.concurrent;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override public void execute(Runnable command) {
        command.run();
    }
}
