package app.util;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final Activity activity;
    public final String text;
    public final int kind;

    public ToastRunnable(Activity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
