/*
 * Library tile source keyed by the config's tile id and token; a non-empty config name replaces
 * the library's name, and an empty attribution falls back to a fixed credit.
 */
package app.tiles.source;

import org.osmdroid.tileprovider.tilesource.MapBoxTileSource;

public final class MapboxTileSource extends MapBoxTileSource {
    public MapboxTileSource(TileSourceConfig tileSource) {
        super(tileSource.tileId, tileSource.token);
        String name = tileSource.name;
        if (!name.isEmpty()) {
            this.mName = name;
        }
        String attribution = tileSource.attribution;
        this.mCopyright = attribution.isEmpty() ? "© Mapbox" : attribution;
    }
}
