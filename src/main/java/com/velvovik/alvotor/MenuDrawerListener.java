/*
 * Keeps the map view and the drawer handle in step with the menu drawer. Every drawer callback
 * refreshes the map. The handle is hidden while the drawer is open or partly visible and is shown
 * again when the drawer closes.
 */
package com.velvovik.alvotor;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;

final class MenuDrawerListener implements DrawerLayout.DrawerListener {

    MenuDrawerListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    @Override
    public final void onDrawerClosed(final View view) {
        MapAreaMeterActivity.refreshMapView(owner.mapView);
        owner.drawerHandle.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDrawerOpened(final View view) {
        MapAreaMeterActivity.refreshMapView(owner.mapView);
        owner.drawerHandle.setVisibility(View.GONE);
    }

    @Override
    public final void onDrawerSlide(final View view, final float f) {
        MapAreaMeterActivity.refreshMapView(owner.mapView);
        // isDrawerVisible is true at any nonzero slide offset, so the handle hides as soon as the
        // drawer starts to appear, not only when it is fully open.
        owner.drawerHandle.setVisibility(owner.drawerLayout.isDrawerVisible(owner.drawerContainer) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onDrawerStateChanged(final int i) {
        MapAreaMeterActivity.refreshMapView(owner.mapView);
        // State changes repeat the slide check, so the handle is updated even when a drag settles
        // without an open or close callback.
        owner.drawerHandle.setVisibility(owner.drawerLayout.isDrawerVisible(owner.drawerContainer) ? View.GONE : View.VISIBLE);
    }

    final MapAreaMeterActivity owner;
}
