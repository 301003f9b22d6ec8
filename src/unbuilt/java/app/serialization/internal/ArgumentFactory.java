/*
 * Builds an object from a class reference plus a list of type arguments.
 */
package app.serialization.internal;

import java.util.ArrayList;

import reflect.ClassRef;

public interface ArgumentFactory<T> {
    Object create(ClassRef type, ArrayList typeArgs);
}
