/*
 * Drives the map screen's navigation drawer. Its handle and the back key open and close it, and
 * clicks on list rows start the file list, share, preferences, about and store screens. Every test
 * starts as a returning user, with the tutorial flag stored before the screen is built. settle and
 * item are static helpers that other tests in the package can reuse: one runs the drawer's slide
 * frame by frame, the other clicks a row and flushes the main looper.
 */
package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.velvovik.about.AboutActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void returningUser() {
        // commit() writes synchronously, so tutorial_offered is already true when start() builds
        // the screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial_offered", true).commit();
    }

    /** Lets the drawer's slide run to its end (the host draws nothing, so the test scrolls it). */
    static void settle(MapAreaMeterActivity activity) {
        // Sixty 16 ms frames give the slide about one second of simulated time, and each
        // computeScroll call advances the drawer's scroller by hand.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
    }

    static void item(MapAreaMeterActivity activity, int position) {
        ListView list = activity.findViewById(R.id.left_drawer);
        // The position is passed as the row id too, and idling the main looper afterwards lets
        // work posted by the click handler, such as starting a screen, finish before the caller
        // checks.
        list.performItemClick(list, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handleOpensTheDrawerAndBackClosesIt() {
        MapAreaMeterActivity activity = start();
        activity.drawerHandle.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerContainer));
        assertEquals(View.GONE, activity.drawerHandle.getVisibility());
        // Back is sent straight to onKeyDown, so this covers the activity's own key handling
        // rather than dispatch through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerContainer));
        assertEquals(View.VISIBLE, activity.drawerHandle.getVisibility());
    }

    @Test
    public void itemsStartTheirScreensAndTheStoreWithItsWebFallback() {
        Application app = RuntimeEnvironment.getApplication();
        // The storage write permission is granted before the screen starts, so every row is
        // clicked with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MapAreaMeterActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // Each getNextStartedActivity call removes the oldest queued intent, so these checks rely
        // on every row starting its one screen in this order.
        item(activity, 0);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), open.getComponent().getClassName());
        // requestCode 100 is the same extra FileListActivityTest passes when it opens the list to
        // pick a file.
        assertEquals(100, open.getIntExtra("requestCode", 0));
        item(activity, 5);
        assertEquals(ShareActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        item(activity, 6);
        assertEquals(Preferences.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        item(activity, 8);
        Intent about = shadow.getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(activity.getText(R.string.about_activity_text), about.getCharSequenceExtra("about_text"));
        assertEquals(activity.getText(R.string.about_activity_footer_website), about.getCharSequenceExtra("about_website"));

        item(activity, 4);
        // On this first click no resolution check is on, so the market intent is accepted as
        // started even though no app handles it.
        assertEquals("market://details?id=com.velvovik.alvotor", shadow.getNextStartedActivity().getDataString());
        // No store app: only a browser takes the web store page.
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // market intent now fails, and only the web URI registered for the fake browser below can
        // open.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velvovik.alvotor"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        item(activity, 4);
        // Data strings are compared, not packages, so this holds for whichever activity resolves
        // the web page URI.
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());
    }
}
