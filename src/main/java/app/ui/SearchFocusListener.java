/*
 * Reacts to focus changes, choosing behaviour by kind. For kind 0 the target is a BrowserActivity.
 * Gaining focus empties the address field when the visible page has a URL. Losing focus writes the
 * page title into the field, cut to 14 characters plus "...", and hides the soft keyboard. For
 * other kinds the target is a SearchView, and the change is passed to the listener stored in its
 * field K. decodeText turns an embedded constant into text, which StringDecoder.decodeValue then
 * finishes as the system service name.
 */
package app.ui;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.textcodec.ui.DecodingWebView;

// Focus listener for the browser's address field (kind 0) or for a SearchView (any other kind).
public final class SearchFocusListener implements View.OnFocusChangeListener {


    public static String getKey() {
        return "jy4mmlnzbwq2kp";
    
	}

    public static void noOp(String seed0, String seed1) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decodeText(String value) {
        // On a failed Base64 decode, or a decoded text with no separator, the catch returns the
        // original input. Otherwise only the segment after the first separator is unescaped: \'
        // becomes a quote, \n becomes a newline, and \r is removed.
        String part;
        try {
            SystemClock.uptimeMillis();
            byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            Thread.currentThread();
            String decodedText = new String(decodedBytes);
            SearchFocusListener.getKey();
            System.currentTimeMillis();
            String[] parts = decodedText.split("f\u01d4\u0103");
            part = parts[1];
        } catch (Exception ex) {
            SearchFocusListener.getKey();
            return value;
        }
        Thread.yield();
        SearchFocusListener.getKey();
        noOp("\\'", "\\'");
        SearchFocusListener.getKey();
        noOp("'", "'");
        String unquoted = part.replace("\\'", "'");
        Parcel.obtain();
        SearchFocusListener.getKey();
        SearchFocusListener.getKey();
        Parcel.obtain();
        String withNewlines = unquoted.replace("\\n", "\n");
        System.nanoTime();
        SearchFocusListener.getKey();
        ViewConfiguration.getPressedStateDuration();
        SearchFocusListener.getKey();
        String result = withNewlines.replace("\\r", "");
        SearchFocusListener.getKey();
        return result;
    }

    /**
     * kind selects the branch in onFocusChange; target must be a BrowserActivity for kind 0 and a
     * SearchView otherwise.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    /**
     * Takes the target before the kind, the reverse of DialogClickListener's constructor.
     */
    public SearchFocusListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    
 SearchFocusListener.getKey(); }
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                    BrowserActivity browser = (BrowserActivity) target;
                    // Without a current page view, focus changes leave the field untouched.
                    if (browser.currentView != null) {
                        if (hasFocus) {
                            // The URL comes from x5WebView when the current view is a
                            // DecodingWebView, and from systemWebView otherwise.
                            String curUrl = (browser.currentView instanceof DecodingWebView) ? browser.x5WebView.getUrl() : browser.systemWebView.getUrl();
                            // With no URL loaded, the field keeps its text on focus.
                            if (curUrl != null) {
                                SearchFocusListener.getKey();
                                Thread.currentThread();
                                browser.urlEditText.setText("");
                            }
                        } else {
                            String title = (browser.currentView instanceof DecodingWebView) ? browser.x5WebView.getTitle() : browser.systemWebView.getTitle();
                            // Only titles longer than 14 characters are shortened. A 20-character
                            // title becomes its first 14 characters plus "...", 17 in all. A title
                            // of exactly 14 characters is shown whole.
                            if (title != null && title.length() > 14) {
                                String shortTitle = String.valueOf(title.subSequence(0, 14));
                                SearchFocusListener.getKey();
                                Runtime.getRuntime();
                                browser.urlEditText.setText(shortTitle + "...");
                            } else {
                                browser.urlEditText.setText(title);
                            }
                            // The keyboard is hidden with the window token of the view losing
                            // focus, and with flags 0.
                            SearchFocusListener.getKey();
                            Runtime.getRuntime();
                            ((InputMethodManager) browser.getSystemService(StringDecoder.decodeValue(decodeText("w7rDusSFZseUxINaY082eElGaFlzU0RhVzV3ZFhSZmJXVjBhRzlrWVdMRWc4ZWFZc1NEZseUxINjx5bEhQ==")))).hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    SearchFocusListener.getKey(); break;
                }
            default: {
                    SearchView searchView = (SearchView) target;
                    // The field K of the SearchView is read; when it is set, its onFocusChange
                    // receives the SearchView itself, not the view argument.
                    View.OnFocusChangeListener listener = searchView.K;
                    if (listener != null) listener.onFocusChange(searchView, hasFocus);
                    SearchFocusListener.getKey(); break;
                }
        }
    }

}
