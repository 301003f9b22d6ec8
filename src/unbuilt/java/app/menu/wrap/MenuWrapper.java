package app.menu.wrap;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import callback.MenuCallback;

/**
 * Keeps one wrapper per support menu item or submenu. Repeated wrap calls return the same wrapper
 * object.
 */
public abstract class MenuWrapper {
    public Object subMenuWrappers;  // Map for submenu wrappers, or an int array from the sized constructor
    public Object menuItemWrappers; // Map for menu item wrappers, or a float array from the sized constructor
    public Object context;  // Context

    public MenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * This leaves context null and fills the fields with arrays instead of maps. The wrap methods
     * need the Context constructor. A size of 4 gives 8 floats and 4 ints.
     */
    public MenuWrapper(int size) {
        menuItemWrappers = new float[size * 2];

        subMenuWrappers = new int[size];
    }

    /**
     * Items that are not v2.b_2 come back unchanged. The cache map is created lazily on first use.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof v2.b_2) {
            v2.b_2 support = (v2.b_2) menuItem;
            if (menuItemWrappers == null) {
                menuItemWrappers = new p.f_2<>();
            }

            MenuItem result = (MenuItem) ((p.f_2) menuItemWrappers).getOrDefault(
                    support,
                    null
            );

            // A missing entry builds a wrapper and stores it, so the cache grows by one per new
            // support item.
            if (result == null) {
                result = new MenuItemWrapper((Context) context, support);
                ((p.f_2) menuItemWrappers).put(support, result);
            }

            return result;
        }
        // Return the original menu item if it is not a support menu item
        return menuItem;
    }

    /**
     * Works like wrapMenuItem but uses a separate cache, keyed by v2.c_2 submenus.
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof v2.c_2) {
            v2.c_2 support = (v2.c_2) subMenu;
            if (subMenuWrappers == null) {
                subMenuWrappers = new p.f_2<>();
            }

            SubMenu result = (SubMenu) ((p.f_2) subMenuWrappers).getOrDefault(support, null);
            if (result == null) {
                result = new SubMenuWrapper((Context) context, support);
                ((p.f_2) subMenuWrappers).put(support, result);
            }

            return result;
        }
        // Return the original submenu if it is not a support submenu
        return subMenu;
    }

    public abstract void clearWrappers();

    public abstract void onOpen();
    public abstract void onClose();
    public abstract void onStop();
    public abstract void onDestroy();

    public abstract void setCallback(MenuCallback callback);
}
