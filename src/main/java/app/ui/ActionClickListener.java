/*
 * Maps kind to a navigation action on the browser. The X5 or system engine is picked by checking
 * which view is current, and the navigation buttons are refreshed after every handled action
 * except exit.
 */
package app.ui;

import android.view.View;

import app.browser.BrowserActivity;
import app.textcodec.ui.DecodingWebView;

// Click listener for the browser's navigation buttons and popup menu items, chosen by kind.
public final class ActionClickListener implements View.OnClickListener {

    public final BrowserActivity browser;
    public final int kind;

    public ActionClickListener(BrowserActivity browser, int kind) {
        this.browser = browser;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The engine is picked on every click, so one listener follows a switch between the X5 and
        // system views without being recreated.
        boolean x5 = browser.currentView instanceof DecodingWebView;
        switch (kind) {
            // Kinds 3 and 8 both reload the current engine.
            case 3:
            case 8:
                if (x5) {
                    browser.x5WebView.reload();
                } else {
                    browser.systemWebView.reload();
                }
                break;
            case 4:
                if (x5) {
                    browser.x5WebView.goBack();
                } else {
                    browser.systemWebView.goBack();
                }
                break;
            case 5:
                if (x5) {
                    browser.x5WebView.goForward();
                } else {
                    browser.systemWebView.goForward();
                }
                break;
            case 6:
                // System.exit ends the whole process after finish; the return skips
                // updateNavButtons on an activity that is going away.
                browser.finish();
                System.exit(0);
                return;
            case 7:
                // Loads whatever text is in the address field, the same as EnterKeyListener does.
                browser.loadUrl(browser.urlEditText.getText().toString());
                break;
            case 9:
                // Reloads by loading browser.currentUrl again rather than by calling reload on the
                // engine.
                browser.loadUrl(browser.currentUrl);
                break;
            default:
                // Unknown kinds do nothing and do not refresh the buttons.
                return;
        }
        // Runs after every navigation kind, so the back and forward state follows the new history.
        browser.updateNavButtons();
    }
}
