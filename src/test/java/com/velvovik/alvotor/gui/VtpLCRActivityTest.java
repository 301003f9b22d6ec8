/*
 * Robolectric test of the refusal screen VtpLCRActivity: buy opens the app's Play Store web page
 * in a view intent, and exit finishes the activity.
 */
package com.velvovik.alvotor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvovik.alvotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VtpLCRActivityTest {

    @Test
    public void buyOpensTheStorePageAndExitCloses() {
        VtpLCRActivity activity = Robolectric.buildActivity(VtpLCRActivity.class).setup().get();

        activity.findViewById(R.id.buy_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.velvovik.alvotor", store.getDataString());

        activity.findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
