package util;

/**
 * Text helpers for file paths.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** The second part appended to the first, as storage dir + "/alvotor/cache". */
    public static String joinPath(final String first, final String second) {
        return first + second;
    }
}
