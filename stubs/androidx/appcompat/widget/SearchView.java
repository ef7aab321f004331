package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// Stand-in for androidx.appcompat's SearchView, compile-only: the obfuscated members that
// SearchFocusListener and SearchTextWatcher read in their SearchView branch (never built).
public class SearchView extends LinearLayout {

    public View.OnFocusChangeListener K;
    public CharSequence V;
    public TextView p;
    public boolean U, N;
    public View u, w;

    public SearchView(Context context) {
        super(context);
    }

    public void w(boolean hasText) {
    }

    public void s() {
    }

    public void v() {
    }
}
