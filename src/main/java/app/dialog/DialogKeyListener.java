/*
 * Consumes back and search key presses on the dialog it is attached to.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Keeps the update (0) and serial (1) dialogs up: back and search keys are taken.
public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final int kind;

    public DialogKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the event, so those two keys cannot dismiss the dialog; every
        // other key gets default handling, and kind makes no difference.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
