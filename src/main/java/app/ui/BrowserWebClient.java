/*
 * Routes the X5 web view's page and navigation callbacks to one of two hosts chosen by the mode
 * given at construction. Mode 0 treats target as a BrowserActivity, and the other modes treat it
 * as a WebViewController, so the two must match or the casts inside each callback throw
 * ClassCastException. Page start and finish update the host's URL bar or title, progress bar,
 * navigation buttons and status bar colour; in mode 0, page finish also runs configured and
 * built-in JavaScript. URL loading decides whether a link stays in the web view or goes to a
 * chooser, an external handler or an Intent. SSL errors are cancelled in every mode.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.net.AppConfig;
import app.dialog.AppUtils;
import app.webview.WebViewController;

public final class BrowserWebClient extends WebViewClient {

    /**
     * Selects the branch in every callback. 0 means a BrowserActivity host and 1 a
     * WebViewController. Any other value takes the default branches, which still cast target to
     * WebViewController in onPageFinished and in the string overload of shouldOverrideUrlLoading.
     */
    public final int mode;
    /**
     * Host object, cast per callback according to mode; it is never replaced after construction.
     */
    public final Object target;

    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyString();
    }

    public static void recordPair(String base64, String label) {
        // Intentionally empty.
    }

    public static String emptyString() {
        return "";
    }

    /**
     * Decodes standard Base64, builds a string with the platform default charset, splits it and
     * keeps the piece at index 1, then restores escaped single quotes. Any failure, such as bad
     * Base64 or fewer than two pieces after the split, lands in the catch and returns the input
     * unchanged.
     */
    public static String decodeBase64Text(String base64String) {
        String encoded = base64String;
        String chunk;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(encoded, 0);
            Resources.getSystem();
            String decoded = new String(bytes);
            emptyString();
            recordPair("", "");
            String[] chunks = decoded.split("");
            Parcel.obtain();
            chunk = chunks[1];
        } catch (Exception ignored) {
            emptyString();
            // Returning the argument as given lets callers pass text that is not valid Base64
            // straight through instead of getting an exception.
            return encoded;
        }
        emptyString();
        Resources.getSystem();
        emptyString();
        recordPair("'", "'");
        // Turns each backslash-quote pair back into a plain single quote, so the text can be
        // handed to evaluateJavascript as is.
        String unquoted = chunk.replace("\\'", "'");
        SystemClock.uptimeMillis();
        emptyString();
        Collections.emptySet();
        emptyString();
        recordPair("\n", "\n");
        String withBreaks = unquoted.replace("", "\n");
        Runtime.getRuntime();
        emptyString();
        recordPair("", "");
        emptyString();
        Runtime.getRuntime();
        String result = withBreaks.replace("", "");
        emptyString();
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            // Mode 1 passes the starting URL to the host activity. Other modes only run the base
            // behaviour.
            case 1: {
                WebViewController controller = (WebViewController) target;
                BrowserActivity parent = controller.host;
                // A controller may have no host activity, in which case the URL is not forwarded.
                if (parent != null) {
                    parent.setUrlAndNavigate(url);
                }
                emptyString();
                return;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                emptyString();
                return;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            // Mode 0: finishes the page for a BrowserActivity, then schedules a message, refreshes
            // the navigation buttons and injects scripts in a fixed order.
            case 0: {
                super.onPageFinished(view, url);
                String appColorPref = AppConfig.statusBarColor;
                emptyString();
                SystemClock.elapsedRealtime();
                String extraScript = "";
                BrowserActivity activity = (BrowserActivity) target;
                // An empty configured colour means none is set. The pixel at x=100, y=3 sits in
                // the page's top strip. getDrawingCache returns null when no cache has been built,
                // and then the colour is left unchanged.
                if ("".equals(appColorPref)) {
                    Bitmap bmp = view.getDrawingCache();
                    if (bmp != null) {
                        int px = bmp.getPixel(100, 3);
                        // Take the status bar color from the rendered page when none is configured.
                        AppUtils.applyStatusBarColor(activity, px);
                    }
                }
                long navDelay = 5000L;

                // Posts message 0 to the activity's handler 5000 ms after every page finish; what
                // the handler does with it is decided there.
                activity.delayedHandler.sendEmptyMessageDelayed(0, navDelay);
                // Build.VERSION.SDK is a string, so it is parsed before the comparison. The
                // navigation buttons are only refreshed on API 16 (Jelly Bean) and above.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // The configured custom script runs before any built-in script on every page
                // finish.
                if (!"".equals(AppConfig.customScript)) {
                    activity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.skipPageScript) {
                    WebView webView = activity.x5WebView;
                    emptyString();
                    System.nanoTime();
                    webView.evaluateJavascript(StringDecoder.decodeValue(decodeBase64Text("")), null);
                }
                WebView webView = activity.x5WebView;
                emptyString();
                Locale.getDefault();
                // The base script, the optional extra script and a final suffix are joined into
                // one string and run in a single evaluateJavascript call, so they execute in that
                // order.
                final StringBuilder baseScript = new StringBuilder(StringDecoder.decodeValue(decodeBase64Text("")));
                if (AppConfig.appendExtraScript) {
                    emptyString();
                    Locale.getDefault();
                    extraScript = StringDecoder.decodeValue(decodeBase64Text(""));
                }
                // extraScript is still empty when appendExtraScript is false, so this append then
                // adds nothing.
                baseScript.append(extraScript);
                emptyString();
                recordPair("", "");
                webView.evaluateJavascript(baseScript.append(StringDecoder.decodeValue(decodeBase64Text(""))).toString(), null);
                emptyString();
                return;
            }
            default: {
                // Other modes: hide the progress bar that shouldOverrideUrlLoading showed and
                // reveal the web view.
                WebViewController controller = (WebViewController) target;
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                BrowserActivity parent = controller.host;
                if (parent != null) {
                    // The page title, not the URL, goes to the host here, while onPageStarted
                    // passes the URL.
                    parent.setUrlAndNavigate(view.getTitle());
                }
                super.onPageFinished(view, url);
                emptyString();
                return;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Both branches cancel, so a page with a certificate error is never loaded in any mode.
        switch (mode) {
            case 0: {
                handler.cancel();
                emptyString();
                return;
            }
            default: {
                handler.cancel();
                emptyString();
                return;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            // Returning null lets the web view load the resource itself. Other modes defer to the
            // base class.
            case 1: {
                emptyString();
                return null;
            }
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                emptyString();
                return response;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (this.mode) {
            // Mode 0: returning false keeps the URL in the web view, and returning true means it
            // was handled elsewhere.
            case 0: {
                String lowerUrl = url.toLowerCase();
                BrowserActivity parent = (BrowserActivity) this.target;
                if (BrowserActivity.isWebUrl(parent, lowerUrl)) {
                    String openInApp = AppConfig.inAppUrlKeywords;
                    emptyString();
                    recordPair("", "");
                    if (!openInApp.equals("")) {
                        String keywordList = AppConfig.inAppUrlKeywords;
                        emptyString();
                        Collections.emptyList();
                        for (String keyword : keywordList.split(",")) {
                            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                                return false;
                            }
                        }
                        BrowserActivity.launchBrowserChooser(parent.activityRef, url);
                        return true;
                    }
                    return false;
                } else {
                    // Non-web URLs go to openExternalUri and are consumed with true.
                    BrowserActivity.openExternalUri(parent, url);
                }
                return true;
            }
            default: {
                // Other modes: every break out of the labelled block below ends in the progress
                // reset and returns false.
                WebViewController webViewController = (WebViewController) this.target;
                // Any URL not handed to another app is loaded in the web view.
                loadInWebView:
                {
                    Uri uri;
                    boolean startsWithFirst;
                    try {
                        emptyString();
                        recordPair("", "");
                        // URLs starting with either decoded prefix or with "ftp", and URLs without
                        // a scheme, stay in the web view. A parse failure does the same through
                        // the catch.
                        if (url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                            break loadInWebView;
                        }
                        emptyString();
                        Collections.emptySet();
                        if (url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                            break loadInWebView;
                        }
                        emptyString();
                        Thread.currentThread();
                        if (url.startsWith("ftp")) {
                            break loadInWebView;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInWebView;
                        }
                        emptyString();
                        recordPair("", "");
                        startsWithFirst = url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")));
                    } catch (Exception exception) {
                        break loadInWebView;
                    }
                    emptyString();
                    SystemClock.elapsedRealtime();
                    String lastPrefix = StringDecoder.decodeValue(decodeBase64Text(""));
                    try {
                        if (!startsWithFirst) {
                            emptyString();
                            Parcel.obtain();
                            if (!url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                                emptyString();
                                recordPair("", "");
                                if (!url.startsWith("")) {
                                    emptyString();
                                    Calendar.getInstance();
                                    if (!url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                                        emptyString();
                                        Resources.getSystem();
                                        if (!url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                                            emptyString();
                                            if (!url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                                                emptyString();
                                                recordPair("", "");
                                                if (!url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                                                    emptyString();
                                                    Thread.currentThread();
                                                    if (!url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))
                                                            && !url.startsWith(lastPrefix)) {
                                                        emptyString();
                                                        recordPair("", "");
                                                        if (!url.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(lastPrefix);
                        emptyString();
                        recordPair("", "");
                        String action = StringDecoder.decodeValue(decodeBase64Text(""));
                        // Builds an Intent from the decoded action and the parsed URI and starts
                        // it from the controller's activity. Returning true stops the web view
                        // from loading the URL. If starting fails, the catch below drops through
                        // to loading in the web view.
                        Intent intent = new Intent(action, uri);
                        webViewController.activity.startActivity(intent);
                        return true;
                    } catch (Exception exception) {
                        // Fall back to loading the URL in the web view.
                    }
                }
                // Resets and shows the progress bar before the load begins. onPageFinished's
                // default branch hides it again.
                webViewController.progress = 0;
                ProgressBar progressBar = webViewController.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                webViewController.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1:
                // Mode 1 sends request-based calls through the string overload, so both callback
                // forms share one routing. Other modes use the base behaviour for this form.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
