/*
 * Turns a tile source config into an online tile source by mapping its type string to an index,
 * then the index to a source class. Known types pick a fixed class; any other type becomes a
 * custom template source, or the library's standard street tiles when no template is given.
 */
package app.tiles.source;

import org.osmdroid.tileprovider.tilesource.MapBoxTileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public final class TileSourceFactory extends org.osmdroid.tileprovider.tilesource.TileSourceFactory {
    static {
        new ArcGisTileSource();
        new MapBoxTileSource();
        new TomTomTileSource();
    }

    public static OnlineTileSourceBase create(TileSourceConfig tileSource) {
        String str = tileSource.type;
        // -1 marks an unmatched type and reaches the default branch; a null type makes the string
        // switch throw NullPointerException.
        int index = -1;
        switch (str) {
            case "mapbox_sat":
                index = 2;
                break;
            case "maptomtom_sat":
                index = 1;
                break;
            case "mapbox_street":
                index = 0;
                break;
            case "mapesri_sat":
                index = 4;
                break;
            case "mapnik_street":
                index = 3;
                break;
            case "mapesri_street":
                index = 5;
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
            case 2:
                return new MapboxTileSource(tileSource);
            case 1:
                return new TomTomTileSource(tileSource);
            case 3:
                return MAPNIK;
            case 4:
                return new ArcGisTileSource(tileSource);
            case 5:
                // This street variant ignores the config and keeps the fixed street URLs, name,
                // zoom range and attribution.
                return new ArcGisTileSource(0);
            default:
                 // An unknown type with a URL template becomes a custom source. Without one it
                 // uses MAPNIK.
                 return tileSource.urlTemplate.isEmpty() ? MAPNIK : new CustomTileSource(tileSource);
        }
    }
}
