/*
 * Chainable contract for storing values under tile keys; each put may throw IOException.
 */
package app.tiles.api;

import java.io.IOException;

public interface TileParams {
    TileParams put(TileKey key, Object value) throws IOException;

    TileParams putLong(TileKey key, long value) throws IOException;
}
