/*
 * Watches text edits, choosing behaviour by kind: the target is a BrowserActivity for kind 0 and a
 * SearchView otherwise. For a SearchView, each change stores the text of its field p into V. It
 * then updates the widgets w and u and calls s and v in that order. For kind 0, edits are handled
 * only in afterTextChanged, which reads the address field's text. The decodeText helper unescapes
 * embedded constants the same way as the sibling listeners.
 */
package app.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.SearchView;

import java.util.Collections;

import app.browser.BrowserActivity;

// Text watcher for the browser's address field (kind 0) or for a SearchView (any other kind).
public final class SearchTextWatcher implements TextWatcher {




    public static String getKey() {
        return "qbz6dlitxxdybw3k4kuahewk5921gol6x5izryy";
    
	}

    private final void onTextRemoved(int seed0, int seed1, int seed2, CharSequence seed3) {
        SearchTextWatcher.getKey();
    }

    private final void onTextReplaced(int seed0, int seed1, int seed2, CharSequence seed3) {
        SearchTextWatcher.getKey();
    }

    private final void onTextChangedAt(int seed0, int seed1, int seed2, CharSequence seed3) {
        SearchTextWatcher.getKey();
    }

    private final void onEditableChanged(Editable seed0) {
        SearchTextWatcher.getKey();
    }

    public static void noOp(String seed0, String seed1) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decodeText(String value) {
        // Failure to decode, or a decoded text without the separator, returns the input unchanged
        // through the catch. Otherwise the text after the first separator is unescaped in the
        // order \', \n, then \r. The last of these is removed, not converted.
        String part;
        try {
            int configTimeout = ViewConfiguration.getLongPressTimeout();
            byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            VelocityTracker.obtain();
            String decodedText = new String(decodedBytes);
            SearchTextWatcher.getKey();
            SearchTextWatcher.noOp("\ue7c8a\u0107", "\ue7c8a\u0107");
            String[] parts = decodedText.split("\ue7c8a\u0107");
            Collections.emptyList();
            part = parts[1];
        } catch (Exception ex) {
            SearchTextWatcher.getKey();
            return value;
        }
        SearchTextWatcher.getKey();
        SystemClock.elapsedRealtime();
        SearchTextWatcher.getKey();
        String unquoted = part.replace("\\'", "'");
        Looper.getMainLooper();
        SearchTextWatcher.getKey();
        SearchTextWatcher.noOp("\\n", "\\n");
        SearchTextWatcher.getKey();
        SearchTextWatcher.noOp("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        SearchTextWatcher.getKey();
        ViewConfiguration.getLongPressTimeout();
        SearchTextWatcher.getKey();
        SearchTextWatcher.noOp("", "");
        String result = withNewlines.replace("\\r", "");
        SearchTextWatcher.getKey();
        return result;
    }

    /**
     * kind selects the branch in each callback; target must be a BrowserActivity for kind 0 and a
     * SearchView otherwise.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    
 SearchTextWatcher.getKey(); }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every kind falls to default, so nothing is prepared before a change.
        switch (kind) {
            default: {
                    SearchTextWatcher.getKey(); break;
                }
        }
    }

    @Override
    public final void onTextChanged(CharSequence newText, int start, int before, int count) {
        switch (kind) {
            case 0: {
                    // The address field needs no work while the text is changing; kind 0 reacts
                    // only in afterTextChanged.
                    break;
                }
            default: {
                    SearchView searchView = (SearchView) target;
                    // V is assigned from p's text inside the emptiness test. w is then called with
                    // true whenever the text is non-empty.
                    boolean isEmpty = TextUtils.isEmpty(searchView.V = searchView.p.getText());
                    searchView.w(!isEmpty);
                    // searchView.w is shown only when U is
                    // set, N is clear and the text is empty, and u is then hidden. Otherwise w is
                    // gone.
                    int visibility = View.GONE;
                    if (searchView.U && !searchView.N && isEmpty) {
                        searchView.u.setVisibility(View.GONE);
                        visibility = View.VISIBLE;
                    }
                    searchView.w.setVisibility(visibility);
                    // s and v run only after both visibilities have been set.
                    searchView.s();
                    searchView.v();
                    newText.toString();
                    break;
                }
        }
        SearchTextWatcher.getKey();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0: {
                    BrowserActivity browser = (BrowserActivity) target;
                    // A null Editable gives a null url, and the block below is skipped.
                    String url = browser.urlEditText.getText() != null ? browser.urlEditText.getText().toString() : null;
                    if (url != null) {
                        SearchTextWatcher.getKey();
                        SearchTextWatcher.noOp("", "");
                        url.equalsIgnoreCase("");
                    }
                    SearchTextWatcher.getKey(); break;
                }
            default: {
                    SearchTextWatcher.getKey(); break;
                }
        }
    }

}
