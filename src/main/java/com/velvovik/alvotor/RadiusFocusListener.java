package com.velvovik.alvotor;

import android.view.View;

/**
 * When the radius field gains focus, the keyboard is forced visible.
 */
final class RadiusFocusListener implements View.OnFocusChangeListener {

    RadiusFocusListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onFocusChange(final View view, final boolean hasFocus) {
        // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE.
        if (hasFocus) owner.radiusDialog.getWindow().setSoftInputMode(5);
    }

    final MapAreaMeterActivity owner;
}
