/*
 * Feeds every touch on the description mask into the tutorial's shared gesture detector and
 * returns true, so the mask consumes the touch.
 */
package app.tutorial;

import android.view.MotionEvent;
import android.view.View;

public final class MaskTouchListener implements View.OnTouchListener {
	public final TutorialOverlay tutorial;

	public MaskTouchListener(TutorialOverlay tutorialOverlay) {
		this.tutorial = tutorialOverlay;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		tutorial.gestureDetector.onTouchEvent(motionEvent);
		return true;
	}
}
