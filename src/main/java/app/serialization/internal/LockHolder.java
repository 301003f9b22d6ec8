/*
 * Exposes one shared static object for code to synchronize on.
 */
package app.serialization.internal;

public final class LockHolder {
    public static final Object lock = new Object();
}
