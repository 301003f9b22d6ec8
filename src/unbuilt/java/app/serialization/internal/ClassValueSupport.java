/*
 * Computes a single flag once, when the class loads, telling whether java.lang.ClassValue can be
 * loaded on this runtime; a throwable from Class.forName is passed to Failures.createFailure, and
 * the flag is true unless that result is an Outcome.Failure.
 */
package app.serialization.internal;

import results.Failures;
import results.Outcome;

public final class ClassValueSupport {

    public static final boolean hasClassValue;

    static {
        Object object;
        try {
            object = Class.forName("java.lang.ClassValue");
        } catch (Throwable t) {
            object = Failures.createFailure(t);
        }
        if (!(object instanceof Outcome.Failure)) {
            object = Boolean.TRUE;
        }
        hasClassValue = (Boolean) (object instanceof Outcome.Failure ? Boolean.FALSE : object);
    }

}
