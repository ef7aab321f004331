package app.alert;

import android.content.Context;

import app.net.AlertDialogImpl;
import app.net.AlertParams;

// Stand-in for androidx.appcompat's AlertDialog.Builder, under the name this code uses:
// callers fill params (an AlertParams), create() builds the dialog from them.
public class AlertDialogBuilder {

    public final Object params;

    public AlertDialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AlertDialogImpl create() {
        return new AlertDialogImpl((AlertParams) params);
    }
}
