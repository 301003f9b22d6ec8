/*
 * Checks that clearing the white theme box in Preferences gives the map screen's location button
 * the other icon once the map screen comes back. The test opens the settings through drawer item
 * 6, builds Preferences from the intent the map screen started, clears the checkbox, finishes it,
 * and then pauses and resumes the map screen.
 */
package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void whiteThemeOffGivesTheOtherIconsOnReturnToTheMap() {
        MapAreaMeterActivity activity = start();
        // getCreatedFromResId tells which drawable resource the image came from; at start it is
        // the white variant.
        assertEquals(R.drawable.location_btn_white_rls, shadowOf(activity.locationButton.getDrawable()).getCreatedFromResId());

        DrawerTest.item(activity, 6);
        // The map screen starts Preferences itself; its next started intent is used to create that
        // screen.
        Preferences preferences = Robolectric.buildActivity(Preferences.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        ((CheckBoxPreference) preferences.findPreference("checkboxPref_WhiteTheme")).setChecked(false);
        preferences.finish();
        // The pause and resume pair runs the map screen's return path, where the icon is chosen
        // again from the stored setting.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);

        assertEquals(R.drawable.location_btn_rls, shadowOf(activity.locationButton.getDrawable()).getCreatedFromResId());
    }
}
