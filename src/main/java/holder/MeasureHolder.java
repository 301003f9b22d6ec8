package holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with a selected index (-1 for none). Holds the series of a session, the points of a
 * series and the unit choices (the selected unit is the selected item).
 */
public class MeasureHolder<T> {
    public final List<T> items = new ArrayList<>();
    public int selected = -1;

    public boolean isValidIndex(final int index) {
        return index >= 0 && index < items.size();
    }

    public T get(final int index) {
        return items.get(index);
    }

    public T getSelected() {
        return isValidIndex(selected) ? items.get(selected) : null;
    }

    public T getCurrent() { return getSelected(); }

    public T unit() { return getSelected(); }

    public T getUnit() { return getSelected(); }

    public void setSelected(final int index) {
        selected = index;
    }

    /** Appends the item and selects it. */
    public void add(final T item) {
        items.add(item);
        selected = items.size() - 1;
    }

    /** The index after the selected one, wrapping to the first; -1 when empty. */
    public int nextIndex() {
        return items.isEmpty() ? -1 : (selected + 1) % items.size();
    }

    /** The index before the selected one, wrapping to the last; -1 when empty. */
    public int previousIndex() {
        return items.isEmpty() ? -1 : (selected - 1 + items.size()) % items.size();
    }

    /**
     * Removes the item at index. When it was the selected one, the selection moves to the item
     * that followed it (selectNext) or to the one before it, wrapping around.
     */
    public void remove(final int index, final boolean selectNext) {
        items.remove(index);
        if (items.isEmpty()) {
            selected = -1;
        } else if (index < selected) {
            selected--;
        } else if (index == selected) {
            selected = selectNext ? index % items.size() : (index - 1 + items.size()) % items.size();
        }
    }

    public int size() { return items.size(); }

    public int count() { return size(); }

    public int lastIndex() { return items.size() - 1; }

    /** Selects the next item, wrapping around. */
    public void next() { selected = nextIndex(); }

    /** Selects the previous item, wrapping around. */
    public void previous() { selected = previousIndex(); }
}
