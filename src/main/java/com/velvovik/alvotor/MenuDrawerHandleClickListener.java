/*
 * Click listener for the drawer handle that records a tracking event and then opens the menu
 * drawer if it is not already open.
 */
package com.velvovik.alvotor;

import android.view.View;

final class MenuDrawerHandleClickListener implements View.OnClickListener {

    MenuDrawerHandleClickListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onClick(final View v) {
        owner.trackEvent("Menu Drawer", "Drawer Handle Click");
        if (!owner.drawerLayout.isDrawerOpen(owner.drawerContainer)) owner.drawerLayout.openDrawer(owner.drawerContainer);
    }

    final MapAreaMeterActivity owner;
}
