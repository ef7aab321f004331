package widget;

import android.content.Context;
import android.widget.Spinner;

// Stand-in for androidx.appcompat's spinner, compile-only (DialogActionListener's spinner branch):
// the platform Spinner's members are the ones it calls.
public class SpinnerView extends Spinner {

    public SpinnerView(Context context) {
        super(context);
    }
}
