/*
 * Copies the title field's full text onto the session's selected polygon after every change,
 * including changes made through setText; the other two callbacks do nothing.
 */
package com.velvovik.alvotor;

import android.text.Editable;
import android.text.TextWatcher;

import app.files2.MeasureState;

public final class TitleTextWatcher implements TextWatcher {

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }



    @Override
    public void afterTextChanged(Editable s) {
        MeasureState.session.getSelected().title = s.toString();
    }
}
