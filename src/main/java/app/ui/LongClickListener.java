/*
 * A long-click listener that ignores its kind and always consumes the event.
 */
package app.ui;

import android.view.View;

// Set on the web view when long presses are disabled: it takes the press.
public final class LongClickListener implements View.OnLongClickListener {

    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true marks the press as handled, so no default long-press action runs.
        return true;
    }
}
