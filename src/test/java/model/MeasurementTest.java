package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Unit tests of Measurement's polygon list: the selection index wraps at both ends, and removing
 * the selected series moves the selection to a remaining one.
 */
public class MeasurementTest {
    @Test
    public void selectionWraps() {
        // The constructor takes the first series and the two adds make three, so the indexes 0 to
        // 2 are valid.
        Measurement m = new Measurement(new PointSeries());
        m.add(new PointSeries());
        m.add(new PointSeries());
        // With three series, the index after the last wraps to 0 and the index before 0 wraps to
        // 2.
        assertEquals(0, m.polygons.nextIndex());
        m.polygons.selected = 0;
        assertEquals(2, m.polygons.previousIndex());
    }

    @Test
    public void removeSelected() {
        PointSeries a = new PointSeries(), b = new PointSeries(), c = new PointSeries();
        Measurement m = new Measurement(a);
        m.add(b);
        m.add(c);
        m.polygons.selected = 1;
        // Removing b at index 1 leaves a selected. Removing a at index 0 then leaves c, the only
        // series left, selected.
        m.removeSelected();
        assertEquals(2, m.size());
        assertSame(a, m.getSelected());
        m.polygons.selected = 0;
        m.removeSelected();
        assertSame(c, m.getSelected());
    }
}
