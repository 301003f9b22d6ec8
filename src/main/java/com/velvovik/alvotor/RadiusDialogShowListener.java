/*
 * When the radius dialog is shown, records a tracking event, then selects and focuses the radius
 * field so that typing replaces the old value at once.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;
import android.widget.EditText;

final class RadiusDialogShowListener implements DialogInterface.OnShowListener {

    RadiusDialogShowListener(final MapAreaMeterActivity activity, final EditText text) {
        owner = activity;
        edittext = text;
    }

    public final void onShow(final DialogInterface dialog) {
        owner.trackEvent("Circle R Dialog", "Open");
        edittext.selectAll();
        edittext.requestFocus();
    }

    final MapAreaMeterActivity owner;
    final EditText edittext;
}
