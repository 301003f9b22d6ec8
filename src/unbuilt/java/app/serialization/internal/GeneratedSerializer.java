/*
 * Extends Serializer with accessors for arrays of child and type-parameter serializers.
 */
package app.serialization.internal;

import codec.Serializer;

public interface GeneratedSerializer<T> extends Serializer<T> {
    Serializer<?>[] childSerializers();
    Serializer<?>[] typeParametersSerializers();
}
