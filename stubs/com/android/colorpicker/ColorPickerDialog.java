/*
 * Stands in for the AOSP colour picker dialog (library not available): shows the palette of the
 * colours in the given number of columns (arguments "title_id", "columns") and reports the
 * picked colour to the listener, then closes.
 */
package com.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class ColorPickerDialog extends DialogFragment {
    public int[] colors = new int[0];
    public int selectedColor;
    public String[] descriptions;
    public ColorPickerPalette palette;
    public ColorPickerSwatch.OnColorSelectedListener listener;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        palette = new ColorPickerPalette(getActivity(), args.getInt("columns", 4));
        palette.listener = color -> {
            if (listener != null) {
                listener.onColorSelected(color);
            }
            dismiss();
        };
        palette.drawPalette(selectedColor, descriptions, colors);
        return new AlertDialog.Builder(getActivity()).setTitle(args.getInt("title_id")).setView(palette).create();
    }
}
