/*
 * Holds fewer dialog fields than androidx's AlertParams and no LayoutInflater.
 */
package app.net;

import android.content.Context;
import android.content.DialogInterface;

// Stand-in for androidx.appcompat's AlertController.AlertParams: what an AlertDialogBuilder
// holds until create().
public class AlertParams {

    public final Context context;
    public CharSequence title, message, positiveText, negativeText;
    public CharSequence[] items;
    public DialogInterface.OnClickListener positiveListener, negativeListener, itemClickListener;
    public DialogInterface.OnCancelListener cancelListener;
    public Object adapter;
    public int checkedItem;
    public boolean singleChoice;

    public AlertParams(Context context) {
        this.context = context;
    }
}
