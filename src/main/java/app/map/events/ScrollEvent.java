/*
 * Immutable value holding a map view and the integer x and y of a scroll on it, with a toString
 * listing all three fields.
 */
package app.map.events;

import org.osmdroid.views.MapView;

public final class ScrollEvent {
    public final MapView source;
    public final int x;
    public final int y;

    public ScrollEvent(MapView source, int x, int y) {
        this.source = source;
        this.x = x;
        this.y = y;
    }

    @Override
    public final String toString() {
        return "ScrollEvent [source=" + this.source + ", x=" + this.x + ", y=" + this.y + "]";
    }
}
