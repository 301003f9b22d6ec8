/*
 * Finishes description-mode setup before each draw. Once showStep has inflated a description
 * layout, it turns the layout's tagged views into sub-steps and attaches the description mask;
 * when moving backwards, it jumps to the last sub-step. While a description is active it also
 * gives the mask the bounds of the text in the bottom panel. It always returns true so drawing
 * goes ahead.
 */
package app.tutorial;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class TutorialPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final TutorialOverlay tutorial;

	public TutorialPreDrawListener(TutorialOverlay tutorialOverlay) {
		this.tutorial = tutorialOverlay;
	}

	@Override
	public final boolean onPreDraw() {
		TutorialOverlay tutorialOverlay = tutorial;
		MaskView maskView = tutorialOverlay.maskOverlay;
		if (tutorialOverlay.descriptionActive) {
			ArrayList arrayList = tutorialOverlay.descriptionItems;
			// Once the description layout is inflated, collect its tagged views as sub-steps.
			if (arrayList.size() == 0) {
				TutorialOverlay.collectTaggedViews(tutorialOverlay.topPanel, arrayList);
				if (arrayList.size() > 0) {
					tutorialOverlay.descriptionActive = true;
					ViewGroup viewGroup = tutorialOverlay.container;
					viewGroup.addView(maskView);
					if (tutorialOverlay.isGuideBuild) {
						LinearLayout linearLayout = tutorialOverlay.installPanel;
						// Removing and re-adding makes the install panel the last child, drawn
						// above the mask.
						viewGroup.removeView(linearLayout);
						viewGroup.addView(linearLayout);
					}
					tutorialOverlay.currentIndex = -1;
					if (!tutorialOverlay.forward) {
						tutorialOverlay.wrapped = true;
						tutorialOverlay.showPreviousStep();
					}
					return true;
				}
				tutorialOverlay.descriptionActive = false;
				tutorialOverlay.wrapped = false;
				return true;
			}
		}
		if (tutorialOverlay.descriptionActive) {
			View childAt = tutorialOverlay.bottomPanel.getChildAt(0);
			maskView.setTextRect(TutorialOverlay.getViewRect(tutorialOverlay.overlay, childAt));
		}
		return true;
	}
}
