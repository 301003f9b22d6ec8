/*
 * Robolectric tests of the tutorial overlay. Each step's text is shown in a bottom or top panel
 * and equals the tag of the view it describes. On first launch the first step is shown. After full
 * screen is switched on and the Distance label off, reopening the tutorial shows the step for the
 * only tagged view still visible. A second screen must not add steps to the shared
 * AppState.tutorialSteps list.
 */
package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.files2.MeasureState;
import app.tutorial.TutorialOverlay;
import app.tutorial.TutorialStep;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @After
    public void controlsShownAgain() {
        // Full screen and the Distance toggle flip these static flags, which other tests expect in
        // their shown state.
        MeasureState.controlsShown = true;
        MeasureState.distanceShown = true;
    }

    /** The text of the step on screen. */
    static CharSequence shownText(TutorialOverlay tutorial) {
        // A step's text is in whichever panel has a child, the bottom one first; the first child
        // of that panel is the TextView.
        FrameLayout panel = tutorial.bottomPanel.getChildCount() > 0 ? tutorial.bottomPanel : tutorial.topPanel;
        return ((TextView) panel.getChildAt(0)).getText();
    }

    /** Full screen on and the Distance label off: every tagged view but the full-screen button is hidden. */
    static void hideAllButFullScreen(MapAreaMeterActivity activity) {
        activity.distanceButton.performClick();
        activity.fullScreenButton.performClick();
        // Idling lets the visibility changes posted by these clicks take effect before the
        // tutorial looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchShowsTheFirstStepAndLaterInFullScreenTheVisibleOne() {
        MapAreaMeterActivity activity = start();
        // On first launch the overlay is attached to a parent, so it is on screen.
        assertNotNull(activity.popupHelper.overlay.getParent());
        assertEquals(activity.locationButton.getTag(), shownText(activity.popupHelper));

        // Back is sent to the activity before the controls are hidden.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hideAllButFullScreen(activity);
        // Drawer entry 7 is expected to show the tutorial again, this time with the full-screen
        // button's step.
        DrawerTest.item(activity, 7);
        assertEquals(activity.fullScreenButton.getTag(), shownText(activity.popupHelper));
    }

    @Test
    public void aSecondScreenShowsEachStepOnce() {
        start();
        // The steps made by the first screen are counted; a second screen and a reopened tutorial
        // must leave that count unchanged.
        int steps = AppState.tutorialSteps.size();
        MapAreaMeterActivity second = start();
        DrawerTest.item(second, 7);
        assertEquals(steps, AppState.tutorialSteps.size());
        // Collecting the view ids into a set checks that no two steps share a view.
        Set<Integer> views = new HashSet<>();
        for (Object step : AppState.tutorialSteps) {
            views.add(((TutorialStep) step).viewId);
        }
        assertEquals(steps, views.size());
    }
}
