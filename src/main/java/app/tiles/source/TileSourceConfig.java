package app.tiles.source;

public final class TileSourceConfig {

    public final String type;
    public final String name;
    public final String urlTemplate;
    public final String tileId;
    public final String attribution;
    public final String token;

    // Zoom bounds are shared by all configurations; the full constructor overwrites them
    public static int minZoom = 0;
    public static int maxZoom = 20;


    public TileSourceConfig(String type, String name, String urlTemplate, String tileId, String attribution, String token, int minZoom, int maxZoom) {
        this.type = type;
        this.name = name;
        this.urlTemplate = urlTemplate;
        this.tileId = tileId;
        this.attribution = attribution;
        this.token = token;

        // These writes go to the shared static fields through the instance. A later config
        // replaces the bounds for every source built afterwards.
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;

    }
    /**
     * All strings are empty, so each source uses its own defaults. The static zoom bounds are not
     * touched, so they keep whatever the last full constructor set.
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
