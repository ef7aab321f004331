/*
 * A key listener on the address field that turns an Enter release into a browser load of the
 * field's current text.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.browser.BrowserActivity;

// Enter in the address field loads what was typed.
public final class EnterKeyListener implements View.OnKeyListener {

    public final BrowserActivity browser;

    public EnterKeyListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP loads once per press; returning true consumes the key, while
        // other keys and the Enter down event return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            browser.loadUrl(browser.urlEditText.getText().toString());
            return true;
        }
        return false;
    }
}
