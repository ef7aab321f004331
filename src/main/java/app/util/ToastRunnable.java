/*
 * Shows a short toast with the stored text when run; Toast needs a thread with a Looper, such as
 * the UI thread. The kind field is not read.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final Context context;
    public final String text;
    public final int kind;

    public ToastRunnable(Context context, String text, int kind) {
        this.context = context;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
