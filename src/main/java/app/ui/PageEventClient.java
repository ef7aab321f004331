/*
 * A WebViewClient with two modes, where target is cast to the host type that matches the mode. In
 * mode 0, a finished load may sample a status bar color, schedules a delayed message, refreshes
 * the navigation buttons and injects scripts into systemWebView, while URL routing is handed to a
 * BrowserWebClient. In mode 1 it drives a WebPage's progress bar and visibility and reports URLs
 * and titles to the hosting BrowserActivity. Every SSL error cancels the load.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.dialog.AppUtils;
import app.net.AppConfig;
import app.webview.WebPage;

/**
 * System-engine twin of BrowserWebClient: the same page events with android.webkit types.
 * Mode 0 serves BrowserActivity and runs its scripts on systemWebView; mode 1 serves a WebPage.
 */
public final class PageEventClient extends WebViewClient {

    public final int mode;
    public final Object target;

    public PageEventClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // The same hidden-string call BrowserWebClient makes at each of these places.
    private static String hidden() {
        // Decoded fresh on every call; nothing is cached.
        return StringDecoder.decodeValue(BrowserWebClient.decodeBase64Text(""));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mode == 1) {
            // Mode 1 reports the starting URL to the host activity and skips the superclass call.
            BrowserActivity parent = ((WebPage) target).host;
            if (parent != null) {
                parent.setUrlAndNavigate(url);
            }
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (mode == 0) {
            super.onPageFinished(view, url);
            BrowserActivity activity = (BrowserActivity) target;
            // Only when no status bar color is configured.
            if ("".equals(AppConfig.statusBarColor)) {
                Bitmap bmp = view.getDrawingCache();
                // Samples pixel (100, 3) near the top edge; a bitmap narrower than 101 px or
                // shorter than 4 px makes getPixel throw.
                if (bmp != null) {
                    // Take the status bar color from the rendered page when none is configured.
                    AppUtils.applyStatusBarColor(activity, bmp.getPixel(100, 3));
                }
            }
            // Message 0 is posted 5000 ms after every finished load, so repeated loads can queue
            // several.
            activity.delayedHandler.sendEmptyMessageDelayed(0, 5000L);
            // Build.VERSION.SDK is the API level as a string, parsed here and compared with
            // JELLY_BEAN (16).
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.updateNavButtons();
            }
            WebView webView = activity.systemWebView;
            // A configured customScript runs first, then the page script unless skipPageScript is
            // set.
            if (!"".equals(AppConfig.customScript)) {
                webView.evaluateJavascript(AppConfig.customScript, null);
            }
            if (!AppConfig.skipPageScript) {
                webView.evaluateJavascript(hidden(), null);
            }
            // Built from two decoded pieces, with a third placed between them only when
            // appendExtraScript is true; it runs after every load.
            StringBuilder baseScript = new StringBuilder(hidden());
            baseScript.append(AppConfig.appendExtraScript ? hidden() : "");
            webView.evaluateJavascript(baseScript.append(hidden()).toString(), null);
            return;
        }
        WebPage page = (WebPage) target;
        page.progressBar.setVisibility(View.GONE);
        page.webView.setVisibility(View.VISIBLE);
        if (page.host != null) {
            page.host.setUrlAndNavigate(view.getTitle());
        }
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // No path proceeds past a certificate error.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Mode 1 returns null, which lets the WebView fetch every resource itself.
        if (mode == 1) {
            return null;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mode == 0) {
            // Same routing as the X5 client's mode 0, which does not touch the view.
            return new BrowserWebClient(0, target).shouldOverrideUrlLoading((com.tencent.smtt.sdk.WebView) null, url);
        }
        WebPage page = (WebPage) target;
        try {
            // Parsing and the activity launch sit inside the try, so a failure in either falls
            // through to an in-view load.
            Uri uri = Uri.parse(url);
            // Any URL not handed to another app is loaded in the web view.
            if (!url.startsWith(hidden()) && !url.startsWith(hidden()) && !url.startsWith("ftp")
                    && !TextUtils.isEmpty(uri.getScheme())) {
                boolean handled = false;
                for (String prefix : new String[] {hidden(), hidden(), "", hidden(), hidden(), hidden(),
                        hidden(), hidden(), hidden(), hidden()}) {
                    handled |= url.startsWith(prefix);
                }
                if (!handled) {
                    return true;
                }
                // A matched URL is handed to another app with the decoded intent action, and
                // returning true keeps the web view from loading it.
                page.activity.startActivity(new Intent(hidden(), uri));
                return true;
            }
        } catch (Exception exception) {
            // Fall back to loading the URL in the web view.
        }
        // Before an in-view load, progress is reset to 0 and then animated toward 95;
        // onPageFinished later hides the bar.
        page.progress = 0;
        page.progressBar.setProgress(0);
        page.progressBar.setVisibility(View.VISIBLE);
        page.animateProgress(0, 95, 400);
        // false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // This request-based overload sends mode 1 through the string version; mode 0 uses the
        // default.
        if (mode == 1) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
