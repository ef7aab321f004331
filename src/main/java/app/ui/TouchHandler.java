/*
 * A touch listener that ignores its kind and returns false, so every touch goes on to the view's
 * normal handling.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchHandler implements View.OnTouchListener {

    public final int kind;

    public TouchHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
