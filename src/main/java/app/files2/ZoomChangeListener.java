package app.files2;

/**
 * Told by VtpMapView after a draw at a new zoom level.
 */
public interface ZoomChangeListener {
	void onZooming();
}
