/*
 * osmdroid MapView that reports zoom changes. After each draw it compares the current zoom level
 * with the last one seen and, if they differ, calls the optional listener once.
 */
package com.velvovik.alvotor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import org.osmdroid.views.MapView;

import app.files2.ZoomChangeListener;

public class VtpMapView extends MapView {

  /**
   * Starts at -1 so the first draw reports a change for any non-negative zoom level.
   */
  public int lastZoomLevel = -1;
  public ZoomChangeListener zoomChangeListener = null;

  public VtpMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (getZoomLevel() != lastZoomLevel) {
      if (zoomChangeListener != null) {
        zoomChangeListener.onZooming();
      }
      // Updated even when no listener is set, so a listener added later hears only later changes.
      lastZoomLevel = getZoomLevel();
    }
  }

  public void setOnChangeListener(ZoomChangeListener newListener) {
    zoomChangeListener = newListener;
  }

}
