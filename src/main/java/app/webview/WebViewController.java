/*
 * Configures an X5 web view and its progress bar for the browser activity, then drives that bar
 * with animations. The constructor creates page and chrome clients bound to this controller,
 * registers a JavaScript bridge, loads and corrects the stored text zoom, applies script, storage,
 * cache and layout settings, tunes the X5 extension when one exists, and attaches the clients
 * last. The mutable fields hold the current progress, the running animator and custom view state,
 * reachable by the client and listener objects that receive this controller. animateProgress
 * replaces any running animation so only one animator feeds the bar.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.BrowserActivity;
import app.browser.SdkApplication;
import app.browser.StringDecoder;
import app.textcodec.ui.DecodingWebView;
import app.net.AppConfig;
import app.dialog.AppUtils;
import app.flags.AppFlags;
import app.ui.BrowserWebClient;

public final class WebViewController {
    public final BrowserActivity host;
    public final DecodingWebView webView;
    public final WebSettings settings;
    public final Activity activity;
    public final ProgressBar progressBar;
    public int progress;
    public ValueAnimator progressAnimator;
    public View customView;
    public View videoProgressView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public WebViewController(BrowserActivity browserActivity, DecodingWebView webView, ProgressBar progressBar, Activity activity) {
        this.progress = 0;
        new ArrayList<>();
        // Both clients are created here but installed only at the end of the constructor, after
        // every setting is applied.
        BrowserWebClient webViewClient = new BrowserWebClient(1, this);
        ChromeClient chromeClient = new ChromeClient(this);
        host = browserActivity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        settings = webView.getSettings();
        X5JsBridge jsBridge = new X5JsBridge(this);
        blank();
        Collections.emptyList();
        // The bridge is exposed to page scripts under a name decoded at runtime.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeValue(decodeString("")));
        int flag = AppFlags.flag;
        settings.setBlockNetworkImage(false);

        // The application instance must already exist; a null one aborts construction with
        // IllegalStateException before the zoom and the remaining settings are applied.
        Context applicationContext = SdkApplication.instance;
        if (applicationContext == null) {
            throw new IllegalStateException();
        } else {
            int newTextZoom = AppUtils.textZoom;
            SharedPreferences sharedPreferences = AppUtils.preferences;
            blank();
            Parcel.obtain();
            if (sharedPreferences == null) {
                // The preferences handle is created lazily and cached in AppUtils, so later
                // readers reuse the same instance.
                AppUtils.preferences = applicationContext.getSharedPreferences("", 4);
            }
            sharedPreferences = AppUtils.preferences;
            blank();
            System.currentTimeMillis();
            // When the key is missing, the current static zoom serves as the default, so an unset
            // preference keeps whatever AppUtils.textZoom held before.
            newTextZoom = sharedPreferences.getInt("", newTextZoom);
            AppUtils.textZoom = newTextZoom;

            // A stored zoom below 50 is reset to 100 and saved back
            if (newTextZoom < 50) {
                // Example: a stored 30 becomes 100, which is committed and then applied below; a
                // stored 80 is used as is.
                AppUtils.textZoom = 100;
                applicationContext = SdkApplication.instance;
                if (applicationContext == null) {
                    throw new IllegalStateException();
                } else {
                    int newTextZoom1 = AppUtils.textZoom;
                    SharedPreferences sharedPreferences1 = AppUtils.preferences;
                    if (sharedPreferences1 == null) {
                        AppUtils.preferences = applicationContext.getSharedPreferences("", 4);
                    }

                    // commit writes synchronously, so the corrected value is persisted before the
                    // web view settings are applied.
                    SharedPreferences.Editor edit = AppUtils.preferences.edit();
                    edit.putInt("", newTextZoom1);
                    edit.commit();
                }
            }

            settings.setTextZoom(AppUtils.textZoom);
            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            String userAgent = AppConfig.userAgent;
            blank();
            noop("", "");
            // An empty configured user agent leaves the web view's default in place.
            if (!"".equals(userAgent)) {
                webSettings.setUserAgentString(AppConfig.userAgent);
            }

            // AppConfig.cacheEnabled drives both the HTTP cache mode here and the application
            // cache switch below.
            if (AppConfig.cacheEnabled) {
                webView.getContext();
                // default cache mode
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                // no cache
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setAppCacheEnabled(AppConfig.cacheEnabled);
            // The application cache size is uncapped; its path and the database path come from
            // private directories obtained through getDir under decoded names.
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            Context applicationContext1 = webView.getContext().getApplicationContext();
            blank();
            System.currentTimeMillis();
            webSettings.setAppCachePath(applicationContext1.getDir(StringDecoder.decodeValue(decodeString("")),
                    4).getPath());
            Context baseContext = webView.getContext();
            blank();
            webSettings.setDatabasePath(baseContext.getDir(StringDecoder.decodeValue(decodeString("")),
                    4).getPath());
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Extension tuning runs only when getX5WebViewExtension returns non-null, and the
            // three bundle entries are sent together in one invokeMiscMethod call.
            if (webView.getX5WebViewExtension() != null) {
                Bundle bundle = new Bundle();
                blank();
                noop("", "");
                bundle.putBoolean(StringDecoder.decodeValue(decodeString("")), true);
                blank();
                Collections.emptySet();
                bundle.putBoolean(StringDecoder.decodeValue(decodeString("")), false);
                blank();
                noop("", "");
                bundle.putInt(StringDecoder.decodeValue(decodeString("")), 1);

                IX5WebViewExtension xExtension = webView.getX5WebViewExtension();
                blank();
                Collections.emptyList();
                xExtension.invokeMiscMethod(StringDecoder.decodeValue(decodeString("")), bundle);
            }

            IX5WebViewExtension xExtension = webView.getX5WebViewExtension();
            if (xExtension != null) {
                xExtension.setScrollBarFadingEnabled(false);
            }
            // Focus is requested through three calls so the view gains input focus both
            // programmatically and in touch mode.
            webView.setEnabled(true);
            webView.requestFocus();
            webView.requestFocus(View.FOCUS_DOWN);
            webView.requestFocusFromTouch();
            // The bar spans 0 to 100, matching page progress percentages, and starts empty with no
            // secondary progress.
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
            progressBar.setPadding(-5, 0, -5, 0);
            progressBar.setSecondaryProgress(0);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            blank();
        }
    }

    public static void noop(String first, String second) {
    }

    public static String blank() {
        return "";
    }

    // Base64-decodes the value, takes its second part and unescapes it; returns the input on failure
    public static String decodeString(String value) {
        String name;
        try {
            Thread.yield();
            byte[] b = Base64.decode(value, 0);
            String str = new String(b);
            blank();
            noop("", "");
            String[] split = str.split("");
            Parcel.obtain();
            name = split[1];
        } catch (Exception e) {
            blank();
            return value;
        }

        Resources.getSystem();
        blank();
        Parcel.obtain();
        blank();
        noop("'", "'");
        String replace = name.replace("\\'", "'");
        Resources.getSystem();
        blank();
        noop("", "");
        blank();
        Executors.defaultThreadFactory();
        replace = replace.replace("", "\n");
        Looper.getMainLooper();
        blank();
        Parcel.obtain();
        blank();
        System.currentTimeMillis();
        replace = replace.replace("", "");
        blank();
        return replace;
    }

    /**
     * Starts a decelerating integer animation from from to end lasting duration milliseconds; for
     * example (0, 100, 500) reaches full in half a second with most of the movement early. A
     * still-running animator first loses its update listeners and is then cancelled, so it stops
     * feeding values before the new one starts, while a finished one is simply replaced.
     */
    public final void animateProgress(int from, int end, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(from, end);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressEndListener(1, this));
        progressAnimator.setDuration((long) duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        blank();
    }
}
