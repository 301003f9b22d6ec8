/*
 * Holds one step: the target view id, a resource id (-1 for collected sub-steps) and the text.
 */
package app.tutorial;

public final class TutorialStep {

    public final CharSequence text;
    public final int viewId;
    public final int resourceId;

    public TutorialStep(int viewId, int resourceId, CharSequence text) {
        this.viewId = viewId;
        this.resourceId = resourceId;
        this.text = text;
    }
}
