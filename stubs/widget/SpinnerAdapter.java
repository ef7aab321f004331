package widget;

import android.widget.ListAdapter;

// Stand-in for androidx.appcompat's spinner adapter type, compile-only (DialogActionListener).
public interface SpinnerAdapter extends ListAdapter {
}
