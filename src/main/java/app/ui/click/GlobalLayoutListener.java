/*
 * Waits for the given view's next global layout pass. It then wraps the view in a ViewHighlighter,
 * stores that on the TaskFragment and shows it.
 */
package app.ui.click;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.highlight.ViewHighlighter;

/** Builds the `ViewHighlighter` once the view finishes laying out. */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TaskFragment fragment;
    public final View view;

    @Override
    public final void onGlobalLayout() {
        // Removed first, so later layout passes do not build and show another highlighter.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The view must be a ViewGroup, or this cast throws.
        ViewHighlighter viewHighlighter = new ViewHighlighter((ViewGroup) view);
        fragment.highlighter = viewHighlighter;
        viewHighlighter.show();
    }

    public GlobalLayoutListener(TaskFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
