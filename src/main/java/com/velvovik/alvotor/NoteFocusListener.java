/*
 * Hides an EditText, keeping its space, whenever its focus changes while it is empty, and shows it
 * otherwise.
 */
package com.velvovik.alvotor;

import android.view.View;
import android.widget.EditText;

public final class NoteFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int visibility = ((EditText)v).getText().length() == 0 ? View.INVISIBLE : View.VISIBLE;
        v.setVisibility(visibility);
    }
}
