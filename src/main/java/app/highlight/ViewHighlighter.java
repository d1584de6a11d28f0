package app.highlight;

import android.view.View;
import android.view.ViewGroup;

import meteor.test.and.grade.internet.connection.speed.R;

/** Lays a translucent overlay over a view group to draw the eye to it; a tap on it takes it away. */
public final class ViewHighlighter {
    private final ViewGroup group;

    public ViewHighlighter(ViewGroup group) {
        this.group = group;
    }

    public void show() {
        View overlay = new View(group.getContext());
        overlay.setBackgroundResource(R.color.highlight_overlay);
        overlay.setOnClickListener(group::removeView);
        group.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
