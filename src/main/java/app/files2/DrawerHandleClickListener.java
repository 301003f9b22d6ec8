package app.files2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velvovik.alvotor.MapAreaMeterActivity;

/**
 * The tap is logged even when the drawer is already open and nothing else happens.
 */
public final class DrawerHandleClickListener implements View.OnClickListener  {

    public final MapAreaMeterActivity activity;

    public DrawerHandleClickListener(MapAreaMeterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Opens the drawer when its handle is tapped and it is not open yet.
        MapAreaMeterActivity.logEvent("Menu Drawer", "Drawer Handle Click");
        if(!activity.drawerLayout.isDrawerOpen(activity.drawerContainer)) activity.drawerLayout.openDrawer(activity.drawerContainer);
    }
}
