/*
 * A dialog button listener that always dismisses its dialog. For kinds 6 and 8 it also closes the
 * hosting activity, which it finds by unwrapping the dialog's context.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;

// Dismisses its dialog; kinds 6 (expired) and 8 (wrong serial) also finish the dialog's activity.
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if ((kind == 6 || kind == 8) && dialog instanceof Dialog) {
            Object context = ((Dialog) dialog).getContext();
            // A dialog's context is often a wrapper around the activity, so wrappers are peeled
            // away until an Activity or a non-wrapper is reached.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // If no Activity is found, only the dismiss happens.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
