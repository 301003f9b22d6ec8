/*
 * Feeds every touch on the main tutorial overlay into the shared gesture detector, whose swipes
 * and taps drive step navigation, and consumes the touch.
 */
package app.tutorial;

import android.view.MotionEvent;
import android.view.View;

public final class TutorialTouchListener implements View.OnTouchListener {
	public final TutorialOverlay tutorial;

	public TutorialTouchListener(TutorialOverlay tutorialOverlay) {
		this.tutorial = tutorialOverlay;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		tutorial.gestureDetector.onTouchEvent(motionEvent);
		return true;
	}
}
