/*
 * RadioButton that draws an image from the first attribute of Styleables.SEGMENTED_IMAGE_BUTTON on
 * top of the normal button drawing. The standard radio mark is replaced with a transparent color.
 * The image is shrunk to fit while keeping its aspect ratio, is never enlarged, and is positioned
 * through MatrixBounds.centerOffset.
 */
package com.velvovik.alvotor;

import geometry.MatrixBounds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import attrs.Styleables;

public class SegmentedControlRadioImageButton extends RadioButton {

  public final Drawable drawable;

  public SegmentedControlRadioImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray values = context.obtainStyledAttributes(attrs, Styleables.SEGMENTED_IMAGE_BUTTON, 0, 0);
    this.drawable = values.getDrawable(0);
    setButtonDrawable(android.R.color.transparent);
    // The TypedArray is recycled only after the drawable has been read from it.
    values.recycle();
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawable != null) {
      // Copies the button's current state, such as checked or pressed, so a state-list drawable
      // shows the matching variant.
      drawable.setState(getDrawableState());
      int intrinsicHeight = drawable.getIntrinsicHeight();
      int intrinsicWidth = drawable.getIntrinsicWidth();
      int width = getWidth();
      int height = getHeight();
      float newScale = 1.0F;

      // Scales down only when the image is too big. For example, a 64 by 32 image in a 48 by 48
      // button gives min(0.75, 1.5) = 0.75 and is drawn at 48 by 24.
      if (intrinsicWidth > width || intrinsicHeight > height) {
        newScale = Math.min((float) width / intrinsicWidth, (float) height / intrinsicHeight);
      }

      // Both offsets come from centerOffset with fractions 0.5 and 0.5 and are truncated to int.
      int i = (int) MatrixBounds.centerOffset(width, newScale * intrinsicWidth, 0.5F, 0.5F);
      int j = (int) MatrixBounds.centerOffset(height, newScale * intrinsicHeight, 0.5F, 0.5F);

      drawable.setBounds(i, j, (int) (i + newScale * intrinsicWidth), (int) (j + newScale * intrinsicHeight));
      drawable.draw(canvas);
    }
  }

}
