package overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * An osmdroid overlay that hands drawing and touches to draw, onTouch and onRelease.
 */
public abstract class TouchOverlay extends Overlay {

	/** Told when points of the measurement were added, moved or resized. */
	public interface ChangeListener {
		void onMeasureChanged();
	}

	/** Told when a point was tapped (note mode) or a circle centre was tapped (circle mode). */
	public interface SelectionListener {
		void onPointSelected(int index, String info);

		void onCircleEdited(int index);
	}

	/** Told when a point was picked, dragged or inserted in edit mode. */
	public interface EditListener {
		void onPointEdited(int index);
	}

	public abstract void draw(Canvas canvas, MapView mapView);

	/** Returns true when it consumed the event. */
	public abstract boolean onTouch(MotionEvent event, MapView mapView);

	/** The end of a touch that onTouch left to the map. */
	public abstract void onRelease(MotionEvent event, MapView mapView);

	@Override
	public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
		if (!shadow) {
			draw(canvas, mapView);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event, final MapView mapView) {
		final boolean consumed = onTouch(event, mapView);
		if (!consumed && event.getActionMasked() == MotionEvent.ACTION_UP) {
			onRelease(event, mapView);
		}
		return consumed;
	}
}
