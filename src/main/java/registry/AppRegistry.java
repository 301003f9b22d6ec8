package registry;

import java.util.List;

/**
 * The apps that the tools screen lists, in list order.
 */
public final class AppRegistry {

    public static List<AppEntry> apps;

    private AppRegistry() {
    }
}
