/*
 * Tile source built entirely from a config, passing no base URLs to the library, so each tile URL
 * comes only from the config template with the tile id, zoom, column, row and token filled in.
 */
package app.tiles.source;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

public final class CustomTileSource extends OnlineTileSourceBase {

    public final TileSourceConfig source;

    public CustomTileSource(TileSourceConfig tileSource) {
        super(tileSource.name, tileSource.minZoom, tileSource.maxZoom, 256, "", (String[])null, tileSource.attribution);
        this.source = tileSource;
    }

    @Override public final String getTileURLString(long tileIndex) {
        String template = this.source.urlTemplate;
        // Each replace swaps every occurrence, so template {z}/{x}/{y}.png?k={key} at zoom 3, x 5,
        // y 2 with token abc gives 3/5/2.png?k=abc.
        template = template.replace("{tileId}", this.source.tileId);
        template = template.replace("{z}", "" + MapTileIndex.getZoom(tileIndex));
        template = template.replace("{x}", "" + MapTileIndex.getX(tileIndex));
        template = template.replace("{y}", "" + MapTileIndex.getY(tileIndex));
        template = template.replace("{key}", this.source.token);
        return template;
    }
}
