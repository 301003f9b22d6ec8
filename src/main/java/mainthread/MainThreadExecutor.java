/*
 * Single-instance Executor that runs each Runnable later on the Android main thread by posting it
 * to a Handler on the main Looper.
 */
package mainthread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    @SuppressLint("ThreadPoolCreation") public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override public final void execute(final Runnable command) { mainHandler.post(command); }
}
