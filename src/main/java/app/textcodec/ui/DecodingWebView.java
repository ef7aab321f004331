/*
 * An X5 WebView subclass that keeps a public back-reference to the BrowserActivity hosting it, set
 * after construction through setWebViewPage.
 */
package app.textcodec.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import app.browser.BrowserActivity;

public class DecodingWebView extends WebView {

    /**
     * Null until setWebViewPage is called, because neither constructor sets it.
     */
    public BrowserActivity page;

    public DecodingWebView(Context context) {
        super(context);
    }

    public DecodingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(BrowserActivity page) {
        this.page = page;
    }
}
