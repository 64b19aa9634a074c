/*
 * Page listener that reshapes three toolbar views as the controller scrolls: the fading view's
 * alpha follows 1 - v, the toggled view is opaque only when the reported height is zero or less,
 * and the resized view takes that height. A page change hides the fading view.
 */
package fr.taltanix.ola.android.activity.base;

import android.view.View;

import fr.taltanix.ola.android.components.scroll.PageListener;

public class ToolbarScrollListener implements PageListener {

    private final View resizedView;
    private final View toggledView;
    private final View fadingView;

    public ToolbarScrollListener(View fadingView, View toggledView, View resizedView) {
        this.resizedView = resizedView;
        this.toggledView = toggledView;
        this.fadingView = fadingView;
    }

    @Override
    public void onScrolled(int i, float v, int height) {
        // For example v of 0.25 gives an alpha of 0.75, and v of 1 hides the view.
        fadingView.setAlpha(1 - v);
        if (height <= 0) {
            toggledView.setAlpha(1);
        } else {
            toggledView.setAlpha(0);
        }
        // requestLayout is needed because changing the params height alone does not trigger a new
        // layout pass.
        resizedView.getLayoutParams().height = height;
        resizedView.requestLayout();
    }

    @Override
    public void onPageChanged() {
        fadingView.setAlpha(0);
    }
}
