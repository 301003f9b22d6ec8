/*
 * Stands in for the maker's drawer menu library (not available): fills the drawer list with the
 * entries of R.array.drawer_items, whose positions MenuDrawerItemClickListener handles.
 */
package com.velvovik.menu;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvovik.alvotor.R;

public final class DrawerMenu {

    private DrawerMenu() {
    }

    public static void setUp(final Activity activity, final ListView list) {
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                activity.getResources().getStringArray(R.array.drawer_items)));
    }
}
