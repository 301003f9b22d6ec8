/*
 * Starts the help screen and checks, through the WebView shadow, that its WebView last loaded the
 * bundled help.html from the app's assets.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsTheHelpPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.helpWV);
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
    }
}
