package registry;

/**
 * One app of the tools list: its position, icon and name.
 */
public final class AppEntry {

    public final int index;
    public final int imageResId;
    public final String name;

    public AppEntry(int index, int imageResId, String name) {
        this.index = index;
        this.imageResId = imageResId;
        this.name = name;
    }
}
