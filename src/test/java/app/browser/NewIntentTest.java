/*
 * Drives onNewIntent on a running BrowserActivity that uses the system engine, and reads the
 * WebView's last loaded URL after each intent. Only the intent with an http URL changes that URL.
 * An intent without data, or one with a file or javascript URL, leaves the URL as it was.
 */
package app.browser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import app.net.AppConfig;

/** A new intent with a web URL loads it in the current view; other schemes are not loaded. */
public class NewIntentTest extends BrowserTestBase {

    @Test
    public void aNewIntentWithAWebUrlLoadsItAndOneWithoutOrWithAnotherSchemeKeepsThePage() {
        // The system engine makes lastLoaded read the shadow WebView directly.
        AppConfig.x5Core = false;
        BrowserActivity activity = start(null);
        String startPage = lastLoaded(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity, new Intent(Intent.ACTION_MAIN));
        // An intent without data leaves the start page loaded.
        assertEquals(startPage, lastLoaded(activity));
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/shared")));
        assertEquals("http://127.0.0.1/shared", lastLoaded(activity));
        // Each refused scheme is tried after a real load, so an unchanged value shows that nothing
        // new was loaded.
        for (String other : new String[] {"file:///etc/hosts", "javascript:alert(1)"}) {
            ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(other)));
            assertEquals("http://127.0.0.1/shared", lastLoaded(activity));
        }
    }
}
