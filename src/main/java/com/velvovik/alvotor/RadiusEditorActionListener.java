package com.velvovik.alvotor;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.files2.MeasureState;
import units.Unit;

/**
 * Applies the typed radius to circle circleIndex of the current measurement when the keyboard Done
 * action fires.
 */
final class RadiusEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    RadiusEditorActionListener(final MapAreaMeterActivity activity, final EditText text, final int index) {
        owner = activity;
        edittext = text;
        circleIndex = index;
    }

    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Other actions return false so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            final String radius = edittext.getText().toString();
            // An empty field becomes a radius of 0.0 rather than being rejected. Text that is not a
            // number leaves the radius unchanged and keeps the dialog open.
            final double d;
            try {
                d = radius.length() > 0 ? Double.parseDouble(radius) : 0.0D;
            } catch (NumberFormatException e) {
                return false;
            }
            // The entry is converted using the current length unit and precision settings before
            // being stored.
            final double r = MapAreaMeterActivity.convert(d, MeasureState.distanceUnit.getUnit(), Unit.base());
            owner.app.session.getSeries().getPoint(circleIndex).setRadius(r);
            owner.refreshViews();
            owner.radiusDialog.dismiss();
            return true;
        }
        return false;
    }

    final MapAreaMeterActivity owner;
    final EditText edittext;
    final int circleIndex;
}
