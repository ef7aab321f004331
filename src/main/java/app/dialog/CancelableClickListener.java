/*
 * A dialog click listener that hands each click to a DismissClickListener whose kind depends on
 * the cancelable flag.
 */
package app.dialog;

import android.content.DialogInterface;

import app.ui.DismissClickListener;

// The notice's negative button: a notice that may not be cancelled also closes its activity.
public final class CancelableClickListener implements DialogInterface.OnClickListener {

    public final boolean cancelable;

    public CancelableClickListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A cancelable notice uses kind 0 and one that may not be cancelled uses kind 6; the
        // dialog and button index are passed on unchanged.
        new DismissClickListener(cancelable ? 0 : 6).onClick(dialog, which);
    }
}
