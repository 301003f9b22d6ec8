/*
 * Online tile source whose URLs put zoom, then row, then column, and end in .png with a token
 * parameter. The no-argument constructor uses the imagery URLs, the int form uses the street URLs,
 * and the config form lets a config override name, zoom range, URL and attribution.
 */
package app.tiles.source;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

public final class ArcGisTileSource extends OnlineTileSourceBase {
    public static final String[] baseUrls = new String[]{"https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"};
    public static final String[] mapUrls = new String[]{"https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/"};

    public String token = "";

    public ArcGisTileSource() {
        super("ARCGisOnline", 1, 20, 256, "", baseUrls, "Powered by Esri");
    }

    public ArcGisTileSource(TileSourceConfig tileSource) {
        // Empty strings and out-of-range zooms fall back to defaults: a minZoom of 0 is kept, -1
        // becomes 1, and a maxZoom of 0 becomes 20.
        super(
                tileSource.name.isEmpty() ? "ARCGisOnline" : tileSource.name,
                tileSource.minZoom < 0 ? 1 : tileSource.minZoom,
                tileSource.maxZoom <= 0 ? 20 : tileSource.maxZoom,
                256, "",
                tileSource.urlTemplate.isEmpty() ? baseUrls : new String[]{tileSource.urlTemplate},
                tileSource.attribution.isEmpty() ? "Powered by Esri" : tileSource.attribution
        );
        this.token = tileSource.token;
    }

    public ArcGisTileSource(int style) {
        super("ARCGisOnline", 1, 20, 256, "", mapUrls, "Powered by Esri");
    }

    @Override public final String getTileURLString(long tileIndex) {
        String s = "?token=" + this.token;
        // The order is zoom/y/x, so zoom 3, x 5, y 2 with token abc gives the base URL followed by
        // 3/2/5.png?token=abc.
        return getBaseUrl() + MapTileIndex.getZoom(tileIndex) + "/" + MapTileIndex.getY(tileIndex) + "/" + MapTileIndex.getX(tileIndex) + ".png" + s;
    }
}
