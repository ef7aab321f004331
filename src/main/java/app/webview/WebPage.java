/*
 * Configures one WebViewHolder for browsing. The constructor registers a JavaScript bridge, loads
 * and clamps the saved text zoom, applies WebSettings, picks cache and database directories,
 * styles the progress bar, and attaches the page and chrome clients last. It also holds per-page
 * state (progress, custom view, its callback, the progress animator) for the chrome client to use.
 * animateProgress replaces any running progress animation with a new one.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser.BrowserActivity;
import app.browser.SdkApplication;
import app.browser.StringDecoder;
import app.browser.web.WebViewHolder;
import app.dialog.AppUtils;
import app.flags.AppFlags;
import app.net.AppConfig;
import app.ui.PageEventClient;

public final class WebPage {

    /**
     * Starts at 0 and is not written anywhere else in this class.
     */
    public int progress = 0;

    public final Activity activity;
    public final ProgressBar progressBar;

    public final BrowserActivity host;

    public final WebViewHolder webView;
    public final WebSettings settings;

    public View customView;

    public View videoProgressView;

    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Replaced on every animateProgress call.
     */
    public ValueAnimator progressAnimator;

    public WebPage(BrowserActivity browserActivity, WebViewHolder webViewHolder,
                         ProgressBar progressBar, Activity activity) {

        final ArrayList<String> resultList = new ArrayList<>();

        // Both clients receive `this` before the fields are assigned. They are attached to the web
        // view only at the end of the constructor.
        PageEventClient pageEventClient = new PageEventClient(1, this);
        app.webview.BrowserChromeClient browserChromeClient = new app.webview.BrowserChromeClient(this);

        this.host = browserActivity;
        this.webView = webViewHolder;
        this.progressBar = progressBar;
        this.activity = activity;

        this.settings = webViewHolder.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        markerTag();
        Thread.yield();

        // Exposes jsBridge to page scripts under a decoded name. Because JavaScript is enabled
        // below, any page loaded here can call the bridge's exposed methods.
        webViewHolder.addJavascriptInterface(jsBridge, StringDecoder.decodeValue(decodeBase64Text("w7rDusSTYceaxJFaTU81eEl0aFlzU0RhbUYyWVY5dlltcGhZc1NEeGF0aXhJMD1hx5rEkcecY8ST")));

        int flags = AppFlags.flags;
        settings.setBlockNetworkImage(false);

        // 字体大小
        SharedPreferences preferences;
        // SdkApplication.instance must be set before a page is built; otherwise the constructor
        // throws IllegalStateException.
        Context context = SdkApplication.instance;
        if (context == null) {
            throw new IllegalStateException();
        }

        // The current AppUtils.textZoom is captured as the fallback used when the "ts" key has
        // never been saved.
        int defaultValue = AppUtils.textZoom;
        preferences = AppUtils.preferences;
        markerTag();
        noopSink("spn", "spn");

        // The shared "spn" preferences are opened lazily with mode 4 (MODE_MULTI_PROCESS) and
        // cached on AppUtils.
        if (preferences == null) {
            int mode = 4;
            AppUtils.preferences = context.getSharedPreferences("spn", mode);
        }

        preferences = AppUtils.preferences;
        markerTag();
        noopSink("ts", "ts");

        String keyName = "ts";
        AppUtils.textZoom = preferences.getInt(keyName, defaultValue);

        int baseFontSize = AppUtils.textZoom;
        // Stored zoom values below 50 are reset to 100 and written back synchronously with
        // commit(). Example: a saved 30 becomes and is stored as 100, while a saved 80 is kept.
        if (baseFontSize < 50) {
            int fontSize = 100;

            AppUtils.textZoom = fontSize;

            // 存储字体大小
            Context sdkContext = SdkApplication.instance;
            if (sdkContext == null) {
                throw new IllegalStateException();
            }

            int newSize = AppUtils.textZoom;
            SharedPreferences prefs = AppUtils.preferences;
            if (prefs == null) {
                AppUtils.preferences = sdkContext.getSharedPreferences("spn", 4);
            }

            SharedPreferences editedPrefs = AppUtils.preferences;
            SharedPreferences.Editor editor = editedPrefs.edit();
            SharedPreferences.Editor updatedEditor = editor.putInt("ts", newSize);
            updatedEditor.commit();
        }

        // 字体设置给WebView
        baseFontSize = AppUtils.textZoom;
        settings.setTextZoom(baseFontSize);

        WebSettings webSettings = webViewHolder.getSettings();

        // 启用js
        webSettings.setJavaScriptEnabled(true);
        // 启用调用js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用Webview对文件流的访问
        webSettings.setAllowFileAccess(true);
        // 资源结构   资源自适应屏幕大小 增加NARROW_COLUMNS选项
        WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        webSettings.setLayoutAlgorithm(layoutAlgorithm);

        // 页面缩放禁用
        webSettings.setSupportZoom(false);
        // 禁用内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 正确解析meta tag
        webSettings.setUseWideViewPort(true);
        // 窗口多重打开
        webSettings.setSupportMultipleWindows(false);
        // 缩小内容以适应屏幕宽度
        boolean canSupport = true;
        webSettings.setLoadWithOverviewMode(canSupport);

        String userAgent = AppConfig.userAgent;
        String emptyString = "";
        markerTag();
        noopSink(emptyString, emptyString);
        // An empty configured user agent leaves the engine's default string in place.
        boolean isEqual = emptyString.equals(userAgent);
        if (!isEqual) {
            String agent = AppConfig.userAgent;
            webSettings.setUserAgentString(agent);
        }

        // MIXED_CONTENT_ALWAYS_ALLOW lets HTTPS pages load HTTP subresources. It is applied again
        // after the database path is set.
        int mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;

        webSettings.setMixedContentMode(mixedContentMode);

        // LOAD_DEFAULT uses the HTTP cache normally; LOAD_NO_CACHE always fetches from the
        // network.
        if (AppConfig.cacheEnabled) {
            webViewHolder.getContext();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // 数据库
        webSettings.setDatabaseEnabled(true);
        // dom
        webSettings.setDomStorageEnabled(true);
        // 地理位置
        boolean isGeolocationEnabled = true;
        webSettings.setGeolocationEnabled(isGeolocationEnabled);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Context context1 = webViewHolder.getContext();
        // 设置路径
        Context applicationContext = context1.getApplicationContext();
        markerTag();
        Collections.emptyList();
        // getDir creates the named app-private directory if it is missing. The path is read here
        // but not passed to any setting.
        String dirName = StringDecoder.decodeValue(decodeBase64Text("x5bHnMSVYceaxJFZdTZmaU1TTllXTEVnMk5oWTJobFlXTEVnOE82WThTUGHHmsSRxavHmMSB"));
        int mode = 4;

        File directory = applicationContext.getDir(dirName, mode);
        String cacheDirPath = directory.getPath();

        Context webViewContext = webViewHolder.getContext();
        markerTag();
        noopSink("Y8O5xINhx5rEkXg1akZxOFNQWVdMRWcyUmhkR0ZpWVhObFlXTEVnOGVhWXNTUmHHmsSRYcO6xIM=",
                "Y8O5xINhx5rEkXg1akZxOFNQWVdMRWcyUmhkR0ZpWVhObFlXTEVnOGVhWXNTUmHHmsSRYcO6xIM=");
        String databasePath = StringDecoder.decodeValue(decodeBase64Text("Y8O5xINhx5rEkXg1akZxOFNQWVdMRWcyUmhkR0ZpWVhObFlXTEVnOGVhWXNTUmHHmsSRYcO6xIM="));

        // This directory's path is the one handed to setDatabasePath.
        File databaseDirectory = webViewContext.getDir(databasePath, mode);
        String databaseDirPath = databaseDirectory.getPath();
        webSettings.setDatabasePath(databaseDirPath);
        webSettings.setMixedContentMode(mixedContentMode);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        WebSettings.RenderPriority highPriority = WebSettings.RenderPriority.HIGH;
        webSettings.setRenderPriority(highPriority);

        // Enables the view and asks for focus in three ways. Their results are not checked.
        webViewHolder.setEnabled(true);
        boolean requestFocus = webViewHolder.requestFocus();
        int direction = View.FOCUS_DOWN;
        boolean focusDirectional = webViewHolder.requestFocus(direction);
        boolean touchFocus = webViewHolder.requestFocusFromTouch();
        // The bar runs from 0 to 100, starting empty and tinted with a fixed background color.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xA5));

        // Negative horizontal padding of 5 px on each side.
        progressBar.setPadding(-0x5, 0, -0x5, 0);
        progressBar.setSecondaryProgress(0);

        // The clients are attached after all settings, so they only see a fully configured view.
        webViewHolder.setWebViewClient(pageEventClient);
        webViewHolder.setWebChromeClient(browserChromeClient);

        markerTag();
    }

    public static String markerTag() {
        return "q164i8ko7r";
    }

    // Base64 解码后取分隔符后的部分，并还原转义字符
    public static String decodeBase64Text(String s) {
        // Same scheme as the other decode helpers but with this class's separator. Failure returns
        // the input, and the escapes \', \n and \r are then undone in that order.
        String segment;
        try {
            Collections.emptyList();

            byte[] decodedBytes = Base64.decode(s, 0);

            SystemClock.elapsedRealtime();
            String resultString = new String(decodedBytes);

            markerTag();
            noopSink("a\u01da\u0111", "a\u01da\u0111");

            String[] parts = resultString.split("a\u01da\u0111");
            Resources.getSystem();
            segment = parts[1];
        } catch (Exception e) {
            markerTag();
            return s;
        }

        markerTag();
        noopSink("\\'", "\\'");
        markerTag();
        TimeUnit.values();

        segment = segment.replace("\\'", "'");
        Thread.currentThread();

        markerTag();
        Collections.emptyList();
        markerTag();
        noopSink("\n", "\n");

        segment = segment.replace("\\n", "\n");

        Collections.emptyList();
        markerTag();
        noopSink("\\r", "\\r");
        markerTag();
        Thread.yield();

        segment = segment.replace("\\r", "");

        ViewConfiguration.getPressedStateDuration();
        markerTag();
        return segment;
    }

    // 空操作
    public static void noopSink(String s, String s1) {
    }

    public final void animateProgress(int startValue, int endValue, int duration) {
        // Update listeners are removed before cancel so the old animator stops pushing values.
        // cancel() still fires the old ProgressEndListener's cancel and end callbacks.
        if ((progressAnimator != null) && (progressAnimator.isRunning())) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // Animates integers from start to end with deceleration. For example, ChromeClient's call
        // (96, 100, 100) steps through 96 to 100 over 100 ms, slowing near the end.
        progressAnimator = android.animation.ValueAnimator.ofInt(startValue, endValue);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressEndListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();

        markerTag();
    }

}
