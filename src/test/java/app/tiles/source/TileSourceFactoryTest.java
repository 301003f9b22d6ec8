/*
 * Checks that TileSourceFactory puts the tile's zoom, column and row into each provider's URL in
 * that provider's order: ArcGIS puts the row before the column. It also checks that a source's
 * minimum and maximum zoom come from the config it was created from.
 */
package app.tiles.source;

import static org.junit.Assert.assertEquals;

import app.analytics.firebase.RemoteConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.MapTileIndex;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileSourceFactoryTest {
    /**
     * getTileIndex takes zoom, x and y, so this is zoom 5, column 10, row 20.
     */
    private static final long TILE = MapTileIndex.getTileIndex(5, 10, 20);

    @Test
    public void tileUrlsPutColumnAndRowInEachProvidersOrder() {
        assertEquals("https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/5/20/10.png?token=",
                TileSourceFactory.create(RemoteConfigUtils.getMapInfo(RemoteConfigUtils.getMapLayers()[1])).getTileURLString(TILE));
        assertEquals("https://api.tomtom.com/map/1/tile/sat/main/5/10/20.jpg?key=K",
                TileSourceFactory.create(new TileSourceConfig("maptomtom_sat", "", "", "", "", "K", 0, 19))
                        .getTileURLString(TILE));
        assertEquals("https://tiles.test/sat/5/10/20?k=K",
                TileSourceFactory.create(new TileSourceConfig("own_sat", "Own", "https://tiles.test/{tileId}/{z}/{x}/{y}?k={key}", "sat", "", "K", 0, 19))
                        .getTileURLString(TILE));
    }

    @Test
    public void eachSourceKeepsTheZoomBoundsOfItsOwnConfig() {
        TileSourceConfig near = new TileSourceConfig("own_sat", "Near", "https://tiles.test/{z}/{x}/{y}", "", "", "", 10, 18);
        // Building another config with bounds 2 to 8 must leave the near source at 10 and 18.
        new TileSourceConfig("maptomtom_sat", "", "", "", "", "K", 2, 8);
        assertEquals(10, TileSourceFactory.create(near).getMinimumZoomLevel());
        assertEquals(18, TileSourceFactory.create(near).getMaximumZoomLevel());
    }
}
