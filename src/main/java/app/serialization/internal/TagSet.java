/*
 * Declares a single accessor that returns a set of name strings.
 */
package app.serialization.internal;

import java.util.Set;

public interface TagSet {
    Set<String> getNames();
}
