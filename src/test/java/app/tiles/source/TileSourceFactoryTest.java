package app.tiles.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.analytics.firebase.RemoteConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileSourceFactoryTest {
    private static final long TILE = MapTileIndex.getTileIndex(5, 10, 20);

    @Test
    public void mapLayersGiveStreetThenSatelliteSource() {
        String[] layers = RemoteConfigUtils.getMapLayers();
        assertSame(org.osmdroid.tileprovider.tilesource.TileSourceFactory.MAPNIK,
                TileSourceFactory.create(RemoteConfigUtils.getMapInfo(layers[0])));
        OnlineTileSourceBase satellite = TileSourceFactory.create(RemoteConfigUtils.getMapInfo(layers[1]));
        assertEquals("https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/5/20/10.png?token=",
                satellite.getTileURLString(TILE));
    }

    @Test
    public void tileUrlsPutColumnAndRowInEachProvidersOrder() {
        assertEquals("https://api.tomtom.com/map/1/tile/sat/main/5/10/20.jpg?key=K",
                TileSourceFactory.create(new TileSourceConfig("maptomtom_sat", "", "", "", "", "K", 0, 19))
                        .getTileURLString(TILE));
        assertEquals("https://tiles.test/sat/5/10/20?k=K",
                TileSourceFactory.create(new TileSourceConfig("own_sat", "Own", "https://tiles.test/{tileId}/{z}/{x}/{y}?k={key}", "sat", "", "K", 0, 19))
                        .getTileURLString(TILE));
    }
}
