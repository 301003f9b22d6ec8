/*
 * Checks that the about screen, opened under Robolectric with the same two text extras the drawer
 * sends, fills its name, body, website and privacy views. The name line is expected to be the app
 * name followed by " 1.0", and the privacy footer must carry exactly one link span.
 */
package com.velvovik.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;


import com.velvovik.alvotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameVersionTextWebsiteAndPrivacyLink() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The drawer passes these two texts.
        Intent intent = new Intent(context, AboutActivity.class)
                .putExtra("about_text", context.getText(R.string.about_activity_text))
                .putExtra("about_website", context.getText(R.string.about_activity_footer_website));
        // setup() drives the activity through create, start and resume, so the views are filled
        // before the assertions read them.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        assertEquals(context.getString(R.string.app_name) + " 1.0", text(activity, R.id.tvAboutFooterName));
        assertEquals(context.getString(R.string.about_activity_text), text(activity, R.id.tvAboutText));
        assertEquals(context.getString(R.string.about_activity_footer_website), text(activity, R.id.tvAboutFooterWebsite));
        CharSequence privacy = ((TextView) activity.findViewById(R.id.tvAboutFooterPrivacyPolicy)).getText();
        // The cast to Spanned assumes the footer text was set with spans; a plain String here
        // would fail with a ClassCastException rather than a failed assertion.
        assertTrue(((Spanned) privacy).getSpans(0, privacy.length(), URLSpan.class).length == 1);
    }

    /**
     * Reads a view's text as a plain String so it compares equal to a getString value, with any
     * span styling dropped.
     */
    private static String text(AboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
