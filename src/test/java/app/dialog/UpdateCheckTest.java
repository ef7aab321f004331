/*
 * Checks the update path in two ways. The first test serves an update XML from a local HttpServer,
 * points AppConfig.updateUrl at it and captures System.err while start runs the check. It then
 * polls up to 50 times, 100 ms apart, draining the looper until a trace naming UpdateChecker.run
 * appears. The second test calls the two dialog click listeners directly with a dialog built here,
 * as an update dialog's buttons would, and checks the toast, the loaded URL and that the activity
 * stays open.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.net.AppConfig;

public class UpdateCheckTest extends BrowserTestBase {

    @Test
    public void updateCheckFetchesTheXmlThenItsWipedTagEndsInACaughtNpeAndNoDialog() throws Exception {
        // Written on the server's thread and read on the test thread, hence the thread-safe list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the update URL reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // The code drops the response's first character (its prefix test is wiped, so always true).
            byte[] xml = ("\n<update><versionCode>99</versionCode><force>false</force><message>New</message>"
                    + "<url>http://127.0.0.1/app.apk</url></update>").getBytes("UTF-8");
            // The content length is the exact byte count, so the client reads the whole document
            // and no more.
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        server.start();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to an autoflushing stream, so the polling loop sees the trace as soon as
        // it is printed; finally restores the stream and stops the server even when the test
        // fails.
        System.setErr(new PrintStream(log, true));
        try {
            AppConfig.showUpdate = true;
            AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
            start(null);
            // Stops at the first appearance or after about five seconds; idle runs whatever the
            // check posted back to the main thread.
            for (int i = 0; i < 50 && !log.toString().contains("UpdateChecker.run"); i++) {
                Thread.sleep(100);
                idle();
            }
        } finally {
            System.setErr(err);
            server.stop(0);
        }
        // Exactly one GET for the configured path, so the check does not retry after failing.
        assertEquals(List.of("GET /update.xml"), requests);
        String trace = log.toString();
        assertTrue(trace, trace.contains("java.lang.NullPointerException")
                && trace.contains("org.w3c.dom.NodeList.item(int)\" is null"));
        // The failure is printed, not thrown to the test, and no dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateButtonsAsTheDialogCallsThemOpenTheLinkOrStay() {
        BrowserActivity activity = start(null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        UpdateChecker checker = new UpdateChecker(false, activity, "http://127.0.0.1/update.xml");
        // The positive listener gets the download URL and 1, the negative one gets 2 and "false";
        // both arguments are used as they stand.
        new app.webview.DialogClickListener(checker, "http://127.0.0.1/app.apk", 1)
                .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        idle();
        // openLink's script route is taken (its prefix is wiped); the script's wiped parts leave the link twice.
        assertEquals(activity.getString(R.string.msg_loading), ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1/app.apkhttp://127.0.0.1/app.apk", lastLoaded(activity));
        // A null result, unlike the 0 in the exit tests, means the negative click did not end the
        // process.
        assertNull(exitStatus(() -> new app.ui.DialogClickListener(2, "false")
                .onClick(dialog, DialogInterface.BUTTON_NEGATIVE)));
        assertFalse(activity.isFinishing());
    }
}
