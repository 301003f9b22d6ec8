package app.files2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velvovik.alvotor.MapAreaMeterActivity;

// Shows the drawer handle only while the drawer panel is closed.
public final class DrawerStateListener implements DrawerLayout.d_2 {

    public final MapAreaMeterActivity activity;

    public DrawerStateListener(MapAreaMeterActivity activity) {
        this.activity = activity;
    }

    /**
     * Each callback hides the overlay first. The handle is hidden here and shown in d; in b and c
     * it depends on DrawerLayout.l for the panel.
     */
    @Override
    public void a() {

        MapAreaMeterActivity.hideOverlay(activity.overlay);
        activity.drawerHandle.setVisibility(View.GONE);
    }

    @Override
    public void b() {

        MapAreaMeterActivity.hideOverlay(activity.overlay);
        activity.drawerHandle.setVisibility(DrawerLayout.l(activity.drawerPanel) ?
                View.GONE :
                View.VISIBLE);
    }

    @Override
    public void c() {

        MapAreaMeterActivity.hideOverlay(activity.overlay);
        activity.drawerHandle.setVisibility(DrawerLayout.l(activity.drawerPanel) ?
                View.GONE :
                View.VISIBLE);
    }

    @Override
    public void d() {

        MapAreaMeterActivity.hideOverlay(activity.overlay);
        activity.drawerHandle.setVisibility(View.VISIBLE);
    }
}
