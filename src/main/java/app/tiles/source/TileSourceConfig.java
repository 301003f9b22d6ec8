package app.tiles.source;

public final class TileSourceConfig {

    public final String type;
    public final String name;
    public final String urlTemplate;
    public final String tileId;
    public final String attribution;
    public final String token;

    // Each configuration keeps its own zoom bounds; the full constructor sets them
    public int minZoom = 0;
    public int maxZoom = 20;


    public TileSourceConfig(String type, String name, String urlTemplate, String tileId, String attribution, String token, int minZoom, int maxZoom) {
        this.type = type;
        this.name = name;
        this.urlTemplate = urlTemplate;
        this.tileId = tileId;
        this.attribution = attribution;
        this.token = token;

        this.minZoom = minZoom;
        this.maxZoom = maxZoom;

    }
    /**
     * All strings are empty, so each source uses its own defaults. The zoom bounds stay 0 and 20.
     */
    public TileSourceConfig(String type) {
        this.type = type;
        this.name = "";
        this.urlTemplate = "";
        this.tileId = "";
        this.attribution = "";
        this.token = "";
    }
}
