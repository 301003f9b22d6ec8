package attrs;

import com.velvovik.alvotor.R;

/**
 * Attribute sets of the app's custom views.
 */
public final class Styleables {
    /** Index 0: the image of a segmented control button. */
    public static final int[] SEGMENTED_IMAGE_BUTTON = R.styleable.SegmentedControlRadioImageButton;

    private Styleables() {
    }
}
