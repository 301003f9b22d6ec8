/*
 * Robolectric test of the launcher screen: VtpLCIActivity must be the manifest's launch target and
 * show the license-checking status. When the check is refused it starts VtpLCRActivity and
 * finishes itself.
 */
package com.velvovik.alvotor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvovik.alvotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VtpLCIActivityTest {

    @Test
    public void theLauncherChecksAndTheRefusedCheckOpensTheRefusalScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent resolved from the manifest must name VtpLCIActivity.
        assertEquals(VtpLCIActivity.class.getName(), launch.getComponent().getClassName());

        VtpLCIActivity activity = Robolectric.buildActivity(VtpLCIActivity.class, launch).setup().get();
        // Idling lets the license check's posted result run, which starts the next screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.checking_license), ((TextView) activity.findViewById(R.id.LcaStatusText)).getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VtpLCRActivity.class.getName(), next.getComponent().getClassName());
        // The checking screen finishes, so Back from the refusal screen doesn't return to it.
        assertTrue(activity.isFinishing());
    }
}
