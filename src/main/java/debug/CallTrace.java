package debug;

/**
 * The current call stack, read by the callers for the running method's name.
 */
public final class CallTrace {
	public static StackTraceElement[] stack() {
		return Thread.currentThread().getStackTrace();
	}

	public static StackTraceElement[] currentStack() { return stack(); }

	public static StackTraceElement[] getStack() { return stack(); }

	public static StackTraceElement[] stackTrace() { return stack(); }
}
