/*
 * Holds a concurrent map from type-reference lists to the outcome of obtaining a serializer for
 * them.
 */
package app.serialization.internal;

import codec.Serializer;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import reflect.TypeRef;

import results.Outcome;

public final class SerializerCache<T> {
    public final ConcurrentHashMap<List<TypeRef>, Outcome<Serializer<T>>> cache =
        new ConcurrentHashMap<>();
}
