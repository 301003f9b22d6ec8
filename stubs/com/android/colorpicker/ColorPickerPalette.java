/*
 * Stands in for the AOSP colour picker's palette (library not available): a grid of colour
 * swatches; tapping one reports its colour.
 */
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

public final class ColorPickerPalette extends GridLayout {
    public ColorPickerSwatch.OnColorSelectedListener listener;

    public ColorPickerPalette(final Context context, final int columns) {
        super(context);
        setColumnCount(columns);
    }

    /** Shows one swatch per colour; the selected one is marked. */
    public void drawPalette(final int selectedColor, final String[] descriptions, final int[] colors) {
        removeAllViews();
        final int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int color : colors) {
            final TextView swatch = new TextView(getContext());
            swatch.setBackgroundColor(color);
            swatch.setText(color == selectedColor ? "✓" : "");
            swatch.setTextColor(Color.WHITE);
            swatch.setGravity(android.view.Gravity.CENTER);
            swatch.setOnClickListener((View v) -> {
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            });
            addView(swatch, new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }
}
