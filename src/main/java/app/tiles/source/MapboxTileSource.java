package app.tiles.source;

public final class MapboxTileSource extends lc.d_2 {
    public MapboxTileSource(TileSourceConfig tileSource) {
        // The superclass sets the name. It is replaced only when the config gives a non-empty one.
        // Attribution falls back to "© Mapbox".
        super(tileSource.tileId, tileSource.token);
        String name = tileSource.name;
        if (!name.isEmpty()) {
            this.c = name;
        }
        String attribution = tileSource.attribution;
        this.d = attribution.isEmpty() ? "© Mapbox" : attribution;
    }
}
