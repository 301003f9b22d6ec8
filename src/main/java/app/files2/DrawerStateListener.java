package app.files2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velvovik.alvotor.MapAreaMeterActivity;

// Shows the drawer handle only while the drawer panel is closed.
public final class DrawerStateListener implements DrawerLayout.DrawerListener {

    public final MapAreaMeterActivity activity;

    public DrawerStateListener(MapAreaMeterActivity activity) {
        this.activity = activity;
    }

    /**
     * Each callback redraws the map first. The handle is hidden here and shown in onDrawerClosed;
     * on a slide or a state change it is hidden while any part of the panel is visible.
     */
    @Override
    public void onDrawerOpened(View drawerView) {

        MapAreaMeterActivity.refreshMapView(activity.mapView);
        activity.drawerHandle.setVisibility(View.GONE);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

        MapAreaMeterActivity.refreshMapView(activity.mapView);
        activity.drawerHandle.setVisibility(activity.drawerLayout.isDrawerVisible(activity.drawerContainer) ?
                View.GONE :
                View.VISIBLE);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

        MapAreaMeterActivity.refreshMapView(activity.mapView);
        activity.drawerHandle.setVisibility(activity.drawerLayout.isDrawerVisible(activity.drawerContainer) ?
                View.GONE :
                View.VISIBLE);
    }

    @Override
    public void onDrawerClosed(View drawerView) {

        MapAreaMeterActivity.refreshMapView(activity.mapView);
        activity.drawerHandle.setVisibility(View.VISIBLE);
    }
}
