package model;

import geo.GeoMath;

import java.util.List;

import holder.MeasureHolder;

/**
 * One polygon or path: its points with a selected one, its style and title, and its cached
 * area, distance and perimeter.
 */
public class PointSeries {
    public final MeasureHolder<MapPoint> points = new MeasureHolder<>();
    public final MeasureHolder<MapPoint> holder = points;
    public final SeriesStyle style;
    public String title = "";
    /** Label anchor, computed by the drawing code and reset when the points change. */
    public LatLon centroid = null;
    private double[] values = null;

    public PointSeries() {
        this(new SeriesStyle());
    }

    public PointSeries(final SeriesStyle style) {
        this.style = style;
    }

    public boolean hasPoints() {
        return !points.items.isEmpty();
    }

    /** Enough points to enclose an area. */
    public boolean hasEnoughPoints() {
        return points.items.size() >= 3;
    }

    public boolean isValid() {
        return hasPoints();
    }

    public void addPoint(final MapPoint point) {
        points.add(point);
        refresh();
    }

    public void add(final MapPoint point) { addPoint(point); }

    public MapPoint getPoint(final int index) {
        return points.get(index);
    }

    public MapPoint get(final int index) { return getPoint(index); }

    public int getPointCount() {
        return points.items.size();
    }

    public int size() { return getPointCount(); }

    public int getCount() { return getPointCount(); }

    public List<MapPoint> points() {
        return points.items;
    }

    public List<MapPoint> getPoints() { return points(); }

    /** The selected point, or the last one when none is selected. */
    public MapPoint activePoint() {
        final MapPoint p = points.getSelected();
        return p != null || !hasPoints() ? p : points.get(getPointCount() - 1);
    }

    /** Drops the cached values after the points changed. */
    public void refresh() {
        values = null;
        centroid = null;
    }

    public void recompute() { refresh(); }

    public void save() { refresh(); }

    /** {area m², path length m, perimeter m}. */
    public double[] getValues() {
        if (values == null) {
            values = GeoMath.computeDistances(points.items);
        }
        return values;
    }

    public double[] areas() { return getValues(); }

    /* Names the main screen uses. */
    public final MeasureHolder<MapPoint> path = points;
    public final MeasureHolder<MapPoint> vertices = points;
    public final MeasureHolder<MapPoint> selection = points;

    /** The point before the selected one (the info bar's rows follow the stepped point). */
    public MapPoint firstPoint() { return getPoint(points.previousIndex()); }

    public MapPoint lastPoint() { return activePoint(); }

    /** The point after the selected one: the other end of its next segment. */
    public MapPoint closingPoint() { return getPoint(points.nextIndex()); }

    public MapPoint pointAt(final int index) { return getPoint(index); }

    public MapPoint getVertex(final int index) { return getPoint(index); }

    public MapPoint getSelectedPoint() { return activePoint(); }

    public void update() { refresh(); }

    public boolean hasSelection() {
        for (final MapPoint p : points.items) {
            if (p.selected) {
                return true;
            }
        }
        return false;
    }

    /** Removes the marked points; the last remaining point becomes selected. */
    public void deleteSelected() {
        points.items.removeIf(p -> p.selected);
        points.selected = points.items.size() - 1;
        refresh();
    }

    /** Removes the selected point (the last one when none is selected). */
    public void removeCurrentPoint() {
        if (hasPoints()) {
            points.remove(points.isValidIndex(points.selected) ? points.selected : getPointCount() - 1, false);
            refresh();
        }
    }
}
