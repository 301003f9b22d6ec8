/*
 * Runs a swipe-and-tap tutorial over a container. The overlay mask highlights the view that each
 * step in AppState.tutorialSteps targets, and the step's text goes above or below it. Flings move
 * stepIndex forward or back with wraparound, and a tap jumps to the step whose target was hit;
 * showStep skips hidden targets in the current direction. A step whose resource is a layout
 * inflates it into the top panel and enters description mode. TutorialPreDrawListener then turns
 * the layout's tagged views into sub-steps, walked by currentIndex over a second mask, before
 * control returns to the main steps.
 */
package app.tutorial;

import state.AppState;

import androidx.core.view.GestureDetectorCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.alvotor.R;

import java.util.ArrayList;

public final class TutorialOverlay {

	public final Context context;
	/**
	 * True when the package name ends in "guide"; it shows the install panel and enables the
	 * install-now step.
	 */
	public boolean isGuideBuild;
	public final TutorialPreDrawListener preDrawListener;
	public final GestureDetectorCompat gestureDetector;
	public final ViewGroup container;
	public final MaskView maskOverlay;
	public final MaskView overlay;
	public final Button installButton;
	public final LinearLayout installPanel;
	public final String packageName;
	public final FrameLayout bottomPanel;
	public final FrameLayout topPanel;
	/**
	 * Index into AppState.tutorialSteps of the step last shown; it starts at 0, so the first
	 * forward move shows step 1.
	 */
	public int stepIndex;
	/**
	 * Index into descriptionItems of the sub-step shown; -1 means none yet, and clearState resets
	 * it to -1.
	 */
	public int currentIndex;
	public boolean descriptionActive;
	public final ArrayList descriptionItems;
	/**
	 * Set by the pre-draw listener when a description is entered backwards, so showPreviousStep
	 * starts at its last sub-step.
	 */
	public boolean wrapped;
	/**
	 * Direction of the last move; showStep uses it to decide which way to skip a hidden target.
	 */
	public boolean forward;

	public TutorialOverlay(Context context, FrameLayout container) {
		isGuideBuild = false;
		stepIndex = 0;
		currentIndex = -1;
		descriptionActive = false;
		descriptionItems = new ArrayList();
		wrapped = false;
		forward = true;
		this.context = context;
		this.container = container;
		overlay = new MaskView(context);
		overlay.setMaskShape(0);
		overlay.setTag("TUTORIAL_OVERLAY");
		maskOverlay = new MaskView(context);
		maskOverlay.setMaskShape(4);
		gestureDetector = new GestureDetectorCompat(context, new TutorialGestureListener());
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to overlay, so both description panels are found through overlay.findViewById.
		layoutInflater.inflate(R.layout.tutorial_layout, overlay, true);
		overlay.setBackgroundColor(context.getResources().getColor(R.color.vtplib_tutorial_background));
		topPanel = (FrameLayout) overlay.findViewById(R.id.flTutorialDescriptionTop);
		bottomPanel = (FrameLayout) overlay.findViewById(R.id.flTutorialDescriptionBottom);
		// Inflated with no parent; in guide builds the pre-draw listener adds it to the container
		// above the description mask.
		installPanel = (LinearLayout) layoutInflater.inflate(R.layout.gpbtn_layout, null, false);
		ImageView imageView = (ImageView) installPanel.findViewById(R.id.ivGetOnGP);
		installButton = (Button) installPanel.findViewById(R.id.btnGetApp);
		installButton.setVisibility(View.GONE);
		packageName = context.getPackageName();
		isGuideBuild = packageName.endsWith("guide");
		if (isGuideBuild) {
			installPanel.setVisibility(View.VISIBLE);
		} else {
			installPanel.setVisibility(View.GONE);
		}
		imageView.setOnClickListener(new MarketClickListener(this));
		installButton.setOnClickListener(new MarketButtonListener(this));
		overlay.setOnTouchListener(new TutorialTouchListener(this));
		preDrawListener = new TutorialPreDrawListener(this);
		maskOverlay.setOnTouchListener(new MaskTouchListener(this));
	}

	// Recursively gathers visible, tagged leaf views; each tag becomes a step's text.
	public static void collectTaggedViews(ViewGroup viewGroup, ArrayList arrayList) {
		if (viewGroup == null) {
			return;
		}
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View childAt = viewGroup.getChildAt(i);
			// Only visible groups are searched, so a hidden group hides its whole subtree, and
			// groups never become steps themselves.
			if ((childAt instanceof ViewGroup)) {
				if (childAt.getVisibility() == View.VISIBLE) {
					collectTaggedViews((ViewGroup) childAt, arrayList);
				}
			} else if (childAt != null && childAt.getVisibility() == View.VISIBLE && childAt.getTag() != null) {
				// A tag that is not a CharSequence fails the cast and that view is skipped;
				// sub-steps get resource id -1.
				try {
					arrayList.add(new TutorialStep(childAt.getId(), -1, (CharSequence) childAt.getTag()));
				} catch (Exception unused) {
				}
			}
		}
	}

	// Returns the view's bounds relative to the given parent's on-screen position.
	public static Rect getViewRect(ViewGroup viewGroup, View view) {
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		int[] parentLocation = new int[2];
		viewGroup.getLocationOnScreen(parentLocation);
		// Example: a 100 x 50 view at screen (300, 500) under a parent at (0, 200) gives Rect(300,
		// 300, 400, 350).
		int left = viewLocation[0] - parentLocation[0];
		int top = viewLocation[1] - parentLocation[1];
		return new Rect(left, top, view.getWidth() + left, view.getHeight() + top);
	}

	public final void showNextStep() {
		MaskView maskView;
		if (this.descriptionActive) {
			int index = this.currentIndex;
			ArrayList arrayList = this.descriptionItems;
			if (index < arrayList.size() - 1) {
				int nextIndex = this.currentIndex + 1;
				this.currentIndex = nextIndex;
				TutorialStep tutorialStep = (TutorialStep) arrayList.get(nextIndex);
				FrameLayout frameLayout = this.topPanel;
				maskView = this.maskOverlay;
				showStep(frameLayout, maskView, tutorialStep);
				return;
			}
			// Past the last sub-step: leave description mode and recurse, which now takes the
			// main-step branch.
			this.descriptionActive = false;
			clearState();
			this.container.removeView(this.maskOverlay);
			showNextStep();
			return;
		}
		int current = this.stepIndex;
		// With 3 steps, index 2 wraps to 0. The list must not be empty, because with zero steps
		// this still ends at get(0).
		if (current < AppState.tutorialSteps.size() - 1) {
			this.stepIndex++;
		} else {
			this.stepIndex = 0;
		}
		TutorialStep step = (TutorialStep) AppState.tutorialSteps.get(this.stepIndex);
		ViewGroup viewGroup = this.container;
		maskView = this.overlay;
		showStep(viewGroup, maskView, step);
	}

	public final void showPreviousStep() {
		MaskView maskView;
		TutorialStep tutorialStep;
		if (this.descriptionActive) {
			// The pre-draw listener has just entered a description backwards, so jump to its last
			// sub-step.
			if (this.wrapped) {
				this.currentIndex = this.descriptionItems.size() - 1;
				showStep(this.topPanel, this.maskOverlay, (TutorialStep) this.descriptionItems.get(this.currentIndex));
				this.wrapped = false;
				return;
			} else if (this.currentIndex > 0) {
				this.currentIndex--;
				showStep(this.topPanel, this.maskOverlay, (TutorialStep) this.descriptionItems.get(this.currentIndex));
				return;
			} else {
				this.descriptionActive = false;
				// -1 means no sub-step was shown yet, so drop the mask and recurse, which moves
				// the main index back.
				if (this.currentIndex != 0) {
					clearState();
					this.container.removeView(this.maskOverlay);
					showPreviousStep();
					return;
				}
				// Backing off the first sub-step redisplays the step that owns the description,
				// not the one before it.
				this.forward = true;
				clearState();
			}
		} else {
			int index = this.stepIndex;
			// At 0 this wraps to the last step; with 3 steps, 0 becomes 2.
			if (index <= 0) {
				index = AppState.tutorialSteps.size();
			}
			this.stepIndex = index - 1;
		}
		tutorialStep = (TutorialStep) AppState.tutorialSteps.get(this.stepIndex);
		maskView = this.overlay;
		showStep(this.container, maskView, tutorialStep);
	}

	public final void clearState() {
		this.currentIndex = -1;
		this.descriptionItems.clear();
		MaskView maskView = this.maskOverlay;
		maskView.maskedRect = null;
		maskView.textRect = null;
		this.container.removeView(maskView);
	}

	/**
	 * Highlights the step's target in maskView, fills the top panel from the step's resource and
	 * places its text. A null group or step does nothing.
	 */
	public final void showStep(ViewGroup viewGroup, MaskView maskView, TutorialStep tutorialStep) {
		Rect rect;
		String str;
		if (viewGroup == null) {
			return;
		}
		if (tutorialStep != null) {
			int resId = tutorialStep.resourceId;
			View findViewById = viewGroup.findViewById(tutorialStep.viewId);
			rect = null;
			try {
				// An id that names no resource, such as the -1 of collected sub-steps, leaves the
				// type empty, so neither the drawable branch nor the layout branch runs.
				str = this.context.getResources().getResourceTypeName(resId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				str = "";
			}
			if (findViewById != null) {
				// A hidden target is skipped by moving again in the current direction. A target
				// that is not found keeps rect null, and the step shows with no highlight.
				if (findViewById.getVisibility() == View.VISIBLE && findViewById.getVisibility() != View.GONE && findViewById.isShown()) {
					rect = getViewRect(maskView, findViewById);
					findViewById.setSelected(true);
				} else if (this.forward) {
					// Skip steps whose target view is not on screen.
					showNextStep();
					return;
				} else {
					showPreviousStep();
					return;
				}
			}
			maskView.setMaskedRect(rect);
			if (str.equals("drawable")) {
				ImageView imageView = new ImageView(this.context);
				imageView.setImageResource(resId);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				this.topPanel.removeAllViews();
				this.topPanel.addView(imageView, layoutParams);
			} else if (str.equals("layout")) {
				this.topPanel.removeAllViews();
				this.descriptionItems.clear();
				LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (layoutInflater != null) {
					// Sub-steps are collected on the next pre-draw pass, after the inflated layout
					// is laid out.
					this.descriptionActive = true;
					layoutInflater.inflate(resId, this.topPanel, true);
				}
			} else if (!this.descriptionActive) {
				// Reached only outside description mode, because inside it the inflated layout
				// must stay.
				this.topPanel.removeAllViews();
			}
			// The install-now step shows the install button instead of text; the empty string
			// still replaces the earlier text.
			if (this.isGuideBuild && tutorialStep.text.equals(this.context.getString(R.string.vtplib_tutorial_install_now))) {
				this.installButton.setVisibility(View.VISIBLE);
				showText(rect, "");
			} else {
				this.installButton.setVisibility(View.GONE);
				showText(rect, tutorialStep.text);
			}
			maskView.invalidate();
		}
	}

	public final void showText(Rect rect, CharSequence charSequence) {
		TextView textView = new TextView(this.context);
		textView.setTextColor(this.context.getResources().getColor(R.color.vtplib_tutorial_text_color));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		textView.setText(charSequence);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		this.bottomPanel.removeAllViews();
		// Put the text in the bottom panel when the top is taken or the target sits in the upper half.
		if (this.topPanel.getChildCount() > 0 || (rect != null && rect.centerY() < this.container.getHeight() / 2)) {
			// Example: in a container 1000 high, a target centred at y 300 puts the text here. A
			// target at y 700, or a null rect with an empty top panel, puts it at the top.
			this.bottomPanel.addView(textView, layoutParams);
			return;
		}
		this.topPanel.removeAllViews();
		this.topPanel.addView(textView, layoutParams);
	}

	/**
	 * Turns touches from both masks into navigation: horizontal flings step back or forth, and
	 * single taps jump to a tapped target.
	 */
	public final class TutorialGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onDown(MotionEvent motionEvent) {
			motionEvent.toString();
			return true;
		}

		@Override
		public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
			motionEvent.toString();
			motionEvent2.toString();
			try {
				// Drags that drift more than 250 px vertically are not treated as swipes.
				if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250.0f) {
					return false;
				}
				// A right-to-left move over 100 px, such as from x 600 to x 400, goes forward.
				// forward is set first so that showStep skips hidden targets the same way.
				if (motionEvent.getX() - motionEvent2.getX() > 100.0f && Math.abs(velocityX) > 40.0f) {
					forward = true;
					showNextStep();
					return true;
				} else if (motionEvent2.getX() - motionEvent.getX() > 100.0f && Math.abs(velocityX) > 40.0f) {
					forward = false;
					showPreviousStep();
					return true;
				}
			} catch (Exception unused) {
			}
			return false;
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent motionEvent) {
			Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
			TutorialOverlay tutorialOverlay = TutorialOverlay.this;
			// Steps are scanned in list order, so the first step whose visible target contains the
			// tap wins.
			for (int i = 0; i < AppState.tutorialSteps.size(); i++) {
				TutorialStep tutorialStep = (TutorialStep) AppState.tutorialSteps.get(i);
				ViewGroup viewGroup = tutorialOverlay.container;
				View findViewById = viewGroup.findViewById(tutorialStep.viewId);
				if (findViewById != null && findViewById.getVisibility() == View.VISIBLE && findViewById.getVisibility() != View.GONE && findViewById.isShown()) {
					MaskView maskView = tutorialOverlay.overlay;
					// Jump to the step whose target view was tapped.
					if (getViewRect(maskView, findViewById).contains(point.x, point.y)) {
						// A tap during a description abandons it before the jump.
						if (tutorialOverlay.descriptionActive) {
							tutorialOverlay.descriptionActive = false;
							tutorialOverlay.clearState();
							viewGroup.removeView(tutorialOverlay.maskOverlay);
						}
						tutorialOverlay.stepIndex = i;
						tutorialOverlay.forward = true;
						tutorialOverlay.showStep(viewGroup, maskView, (TutorialStep) AppState.tutorialSteps.get(i));
						return super.onSingleTapUp(motionEvent);
					}
				}
			}
			return super.onSingleTapUp(motionEvent);
		}
	}
}
