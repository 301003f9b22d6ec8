/*
 * Stands in for the AOSP colour picker's swatch (library not available): the callback of a picked colour.
 */
package com.android.colorpicker;

public final class ColorPickerSwatch {

    private ColorPickerSwatch() {
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
