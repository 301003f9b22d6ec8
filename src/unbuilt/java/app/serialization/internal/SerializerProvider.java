/*
 * Supplies a serializer for a given class reference.
 */
package app.serialization.internal;

import codec.Serializer;

import reflect.ClassRef;

public interface SerializerProvider<T> {
    Serializer<T> getSerializer(ClassRef<Object> type);
}
