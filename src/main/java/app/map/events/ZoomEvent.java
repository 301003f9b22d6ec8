/*
 * Immutable value pairing a map view with a fractional zoom level, kept as a double, plus a
 * toString that lists both fields.
 */
package app.map.events;

import org.osmdroid.views.MapView;

public final class ZoomEvent {
    public final MapView source;
    public final double zoomLevel;

    public ZoomEvent(MapView source, double zoomLevel) {
        this.source = source;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public final String toString() {
        return "ZoomEvent [source=" + this.source + ", zoomLevel=" + this.zoomLevel + "]";
    }
}
