/*
 * A platform WebView subclass that can carry the BrowserActivity showing it, set through
 * setWebViewPage; both constructors pass straight to WebView.
 */
package app.browser.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.browser.BrowserActivity;

public class WebViewHolder extends WebView {

    public BrowserActivity page;

    public WebViewHolder(Context context) {
        super(context);
    }

    public WebViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(BrowserActivity page) {
        this.page = page;
    }
}
