/*
 * Gives every browser test the same starting point and the helpers the tests share. Before each
 * test, resetConfig puts every public static non-final field of AppConfig back to the value it had
 * the first time a test saw it, then applies the overrides all tests share. A test then changes
 * AppConfig as it needs and calls start, which runs BrowserActivity through its full startup and
 * drains the main looper. exitStatus, engine and lastLoaded let tests observe exits and page
 * loads, whichever engine the activity built.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.AppConfig;

/** Starts BrowserActivity the way Android does, with AppConfig put back to its shipped values first. */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestBase {

    /**
     * Keyed by field and filled once per JVM, so the first value seen is the shipped one, recorded
     * before any test has written to that field.
     */
    static final Map<Field, Object> SHIPPED = new HashMap<>();

    @Before
    public void resetConfig() throws Exception {
        for (Field f : AppConfig.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                // A value is recorded only the first time a field is seen. Later tests find fields
                // already changed by earlier ones, and recording those values would carry one
                // test's changes into every later test.
                if (!SHIPPED.containsKey(f)) {
                    SHIPPED.put(f, f.get(null));
                }
                f.set(null, SHIPPED.get(f));
            }
        }
        // These overrides come after the restore so they hold in every test. A test can still
        // replace them by assigning again before start.
        AppConfig.checkAccount = false;
        AppConfig.launchUrls = "http://127.0.0.1/start";
        SdkApplication.isVideoFullscreen = false;
    }

    public static BrowserActivity start(String intentUrl) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (intentUrl != null) {
            intent.setData(Uri.parse(intentUrl));
        }
        // setup runs create, start, resume and the first layout, as the system does when an
        // activity opens.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the action and returns the status it passed to System.exit, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        // An array so the anonymous manager can write the status from inside checkExit.
        final Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        // Extends LoopbackOnly so its connect checks still apply while the action runs. Throwing
        // from checkExit stops the exit before the JVM ends.
        System.setSecurityManager(new LoopbackOnly() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException exited) {
            // A SecurityException thrown without any exit call came from the action itself and is
            // rethrown.
            if (status[0] == null) {
                throw exited;
            }
        } finally {
            // The previous manager is put back even when the action throws, so later tests keep
            // the run's network rule.
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    public static void idle() {
        // Advances the main looper clock by 20 ms and runs everything that falls due by then. Work
        // posted further out stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** The system engine's view behind either kind of web view. */
    public static WebView engine(BrowserActivity activity) {
        // With the system engine the current view is the WebView itself. Otherwise the X5 view is
        // asked for the view it wraps.
        return activity.currentView instanceof WebView ? (WebView) activity.currentView
                : (WebView) activity.x5WebView.getView();
    }

    public static String lastLoaded(BrowserActivity activity) {
        return shadowOf(engine(activity)).getLastLoadedUrl();
    }
}
