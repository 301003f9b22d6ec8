/*
 * Satellite tile source whose URLs put zoom, then column, then row, and end in .jpg with the
 * config token as a key parameter. A config can override name, zoom range, URL and attribution;
 * empty strings, a negative minZoom or a maxZoom of 0 or less keep the defaults.
 */
package app.tiles.source;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

public final class TomTomTileSource extends OnlineTileSourceBase {
    public static final String[] baseUrl = new String[]{"https://api.tomtom.com/map/1/tile/sat/main/"};
    public String token = "";

    public TomTomTileSource() {
        super("TomTomOnline", 0, 19, 256, "", baseUrl, "Data Source © 2024 TomTom");
    }

    public TomTomTileSource(TileSourceConfig tileSource) {
        super(
                tileSource.name.isEmpty() ? "TomTomOnline" : tileSource.name,
                tileSource.minZoom < 0 ? 0 : tileSource.minZoom,
                tileSource.maxZoom <= 0 ? 19 : tileSource.maxZoom,
                256, "",
                tileSource.urlTemplate.isEmpty() ? baseUrl : new String[]{tileSource.urlTemplate},
                tileSource.attribution.isEmpty() ? "Data Source © 2024 TomTom" : tileSource.attribution
        );
        this.token = tileSource.token;
    }

    @Override public final String getTileURLString(long tileIndex) {
        // Zoom 3, x 5, y 2 with token abc gives the base URL followed by 3/5/2.jpg?key=abc.
        return getBaseUrl() + MapTileIndex.getZoom(tileIndex) + "/" + MapTileIndex.getX(tileIndex) + "/" + MapTileIndex.getY(tileIndex) + ".jpg?key=" + this.token;
    }
}
