package app.ui.click;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view to the finger's position while it is pressed or dragged.
 */
public final class TouchDragListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used, so the view's top-left corner jumps to the finger.
            view.setX(event.getRawX());
            view.setY(event.getRawY());
        }
        // Returning true for every action keeps the rest of the gesture coming to this listener.
        return true;
    }
}
