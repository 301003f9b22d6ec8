package app.alvotor.util;

import android.content.Context;
import android.view.GestureDetector;

/**
 * The gesture detector of the tutorial: swipes and taps on its layer go to the listener.
 */
public final class TutorialGestureDetector {

    /** Holds the platform detector. */
    public static final class Impl {
        public final GestureDetector detector;

        Impl(final Context context, final GestureDetector.OnGestureListener listener) {
            detector = new GestureDetector(context, listener);
        }
    }

    public final Impl impl;

    public TutorialGestureDetector(final Context context, final GestureDetector.OnGestureListener listener) {
        impl = new Impl(context, listener);
    }
}
