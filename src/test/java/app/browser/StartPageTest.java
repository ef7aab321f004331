/*
 * Checks which URL the first page load uses and which view hosts it for each engine, reading the
 * load through lastLoaded.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import app.net.AppConfig;
import app.textcodec.ui.DecodingWebView;
import app.browser.web.WebViewHolder;

public class StartPageTest extends BrowserTestBase {

    @Test
    public void systemEngineLoadsOneOfTheConfiguredUrlsWithItsQuerySuffixForALaunchWithoutAWebUrl() {
        AppConfig.x5Core = false;
        // Two comma-separated URLs. The app loads one of them, and the test accepts either.
        AppConfig.launchUrls = "http://127.0.0.1/one,http://127.0.0.1/two?x=1";
        // A file URL in the launch intent does not count as a web URL, so the configured list is
        // used instead.
        BrowserActivity activity = start("file:///etc/hosts");
        assertTrue(activity.currentView instanceof WebViewHolder);
        String url = lastLoaded(activity);
        // The app appends a query: it starts with "?" on a URL without one, and with "&" after a
        // URL that already has "?x=1".
        assertTrue(url, url.startsWith("http://127.0.0.1/one?") || url.startsWith("http://127.0.0.1/two?x=1&"));
        // currentUrl holds exactly what was loaded.
        assertEquals(activity.currentUrl, url);
    }

    @Test
    public void x5EngineWithPullToRefreshLoadsTheIntentUrl() {
        AppConfig.showTop = true;
        // x5Core keeps its restored value here. The intent's http URL takes the place of the
        // configured list.
        BrowserActivity activity = start("http://127.0.0.1/from-intent");
        assertTrue(activity.currentView instanceof DecodingWebView);
        // With showTop set, the view with this id is visible.
        assertEquals(View.VISIBLE, activity.findViewById(0x7f080093).getVisibility());
        assertEquals("http://127.0.0.1/from-intent", lastLoaded(activity));
    }
}
