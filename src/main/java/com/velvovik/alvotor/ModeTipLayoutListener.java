/*
 * One-shot layout listener. After the frame layout's first layout pass, it starts a pulse
 * animation on each view whose id it holds. Because showFirst is set to true, it then starts the
 * tutorial at the first id.
 */
package com.velvovik.alvotor;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

final class ModeTipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    ModeTipLayoutListener(final MapAreaMeterActivity activity, final FrameLayout layout, final int ids[]) {
        owner = activity;
        framelayout = layout;
        viewIds = ids;
        showFirst = true;
    }

    public final void onGlobalLayout() {
        // Removing itself first stops later layout passes from restarting the animations.
        framelayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        final int ids[] = viewIds;
        final int count = ids.length;
        for (int j = 0; j < count; j++) {
            final View view = framelayout.findViewById(ids[j]);
            MapAreaMeterActivity.startPulseAnimation(owner, view);
        }
        // Requires at least one id, since viewIds[0] is read here.
        if (showFirst) MapAreaMeterActivity.startTutorial(owner, viewIds[0]);
    }

    final MapAreaMeterActivity owner;
    final FrameLayout framelayout;
    final int viewIds[];
    final boolean showFirst;
}
