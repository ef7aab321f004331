/*
 * A Robolectric test that launches BrowserActivity with settings read from system properties and
 * lets the main looper run for four simulated seconds. It then prints the active engine, the last
 * URL loaded, the visibility of the main panels and whether a dialog is showing. It asserts
 * nothing, so it passes whenever startup does not throw.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.R;
import app.net.AppConfig;

/**
 * The app's start on this machine: BrowserActivity under Robolectric, launched with the URL given as
 * -Dstart.url (and AppConfig.launchUrls from -Dstart.launchUrls), then prints what the screen holds.
 * Run: mvn -q test -Dtest=AppStart -Dstart.url=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // When the property is absent, the current AppConfig value is kept.
        AppConfig.launchUrls = System.getProperty("start.launchUrls", AppConfig.launchUrls);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String url = System.getProperty("start.url", "");
        // An empty url leaves the intent with no data.
        if (!url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        // setup drives the activity through create, start, resume and visible, in that order.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Runs the main-looper work scheduled within the next four simulated seconds before
        // anything is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // shadowOf needs an android.webkit.WebView, so in the X5 case the underlying view is cast;
        // this fails if that view is not a system WebView.
        WebView engine = activity.currentView instanceof WebView ? (WebView) activity.currentView
                : (WebView) activity.x5WebView.getView();
        System.out.println("engine: " + activity.currentView.getClass().getSimpleName());
        System.out.println("url loaded: " + shadowOf(engine).getLastLoadedUrl());
        show(activity, "web page", R.id.main_webview);
        show(activity, "loading panel", R.id.main_loading);
        show(activity, "splash", 0x7f080096);
        show(activity, "error panel", 0x7f080095);
        show(activity, "navigation bar", R.id.main_navigator);
        show(activity, "title bar", R.id.main_title_bar);
        show(activity, "download bar", R.id.main_bottom_bar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + (dialog != null && dialog.isShowing()
                ? dialog.getClass().getSimpleName() + " showing" : "none"));
    }

    static void show(BrowserActivity activity, String name, int id) {
        View view = activity.findViewById(id);
        // findViewById returns null for an id that is not in the layout, which makes this line
        // throw; isShown is true only when every ancestor is visible too.
        System.out.println(name + ": " + (view.isShown() ? "shown" : "hidden"));
    }
}
