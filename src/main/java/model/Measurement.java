/*
 * The session's series live in one MeasureHolder that three fields share, so a selection made
 * through any of them shows in all. getSeries and its aliases return the selected series. add
 * selects the series it appends, removeSelected moves the selection back one, and getTotals sums
 * each series' cached values.
 */
package model;

import holder.MeasureHolder;

/**
 * The measurement session: its series, one of them selected.
 */
public class Measurement {
    /**
     * Only isFull reads this cap; add does not enforce it.
     */
    public static final int MAX_SERIES = 20;

    public final MeasureHolder<PointSeries> polygons = new MeasureHolder<>();
    public final MeasureHolder<PointSeries> holder = polygons;
    public final MeasureHolder<PointSeries> seriesList = polygons;

    public Measurement() {
    }

    public Measurement(final PointSeries first) {
        add(first);
    }

    public boolean hasSeries() {
        return polygons.getSelected() != null;
    }

    public boolean hasCurrent() { return hasSeries(); }

    public boolean isReady() { return hasSeries(); }

    public boolean hasPlan() { return hasSeries(); }

    public PointSeries getSeries() {
        return polygons.getSelected();
    }

    public PointSeries current() { return getSeries(); }

    public PointSeries getCurrent() { return getSeries(); }

    public PointSeries getSelected() { return getSeries(); }

    public PointSeries currentPlan() { return getSeries(); }

    public Iterable<PointSeries> all() {
        return polygons.items;
    }

    public int size() {
        return polygons.items.size();
    }

    public boolean isFull() {
        return size() >= MAX_SERIES;
    }

    /** Appends the series and selects it. */
    public void add(final PointSeries series) {
        polygons.add(series);
    }

    public void addSeries(final PointSeries series) { add(series); }

    /** Removes the selected series; the one before it becomes selected. */
    public void removeSelected() {
        if (hasSeries()) {
            // With false, the series before the removed one is selected, and removing the first
            // selects the last. Removing the only series leaves the selection at -1.
            polygons.remove(polygons.selected, false);
        }
    }

    /** {area m², path length m, perimeter m} summed over all series. */
    public double[] getTotals() {
        final double[] totals = new double[3];
        for (final PointSeries series : polygons.items) {
            final double[] v = series.getValues();
            // Index 0 sums areas; for example, series of 100 and 250 m² give totals[0] = 350.
            for (int i = 0; i < 3; i++) {
                totals[i] += v[i];
            }
        }
        return totals;
    }
}
