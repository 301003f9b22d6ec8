/*
 * Wraps one serializer in a final field that is set once in the constructor.
 */
package app.serialization.internal;

import codec.Serializer;

public final class SerializerWrapper<T> {
    public final Serializer<T> serializer;

    public SerializerWrapper(Serializer<T> serializer) {
        this.serializer = serializer;
    }
}
