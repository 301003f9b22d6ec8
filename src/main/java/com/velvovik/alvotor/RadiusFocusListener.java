/*
 * When the watched view gains focus, sets the radius dialog's window to always show the soft
 * keyboard; losing focus changes nothing.
 */
package com.velvovik.alvotor;

import android.view.View;
import android.view.WindowManager;

final class RadiusFocusListener implements View.OnFocusChangeListener {

    RadiusFocusListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onFocusChange(final View view, final boolean hasFocus) {
        // radiusDialog must already exist when focus arrives, since its window is read here.
        if (hasFocus) owner.radiusDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    final MapAreaMeterActivity owner;
}
