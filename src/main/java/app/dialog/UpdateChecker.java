/*
 * Checks a remote XML document for a different app version and, when the version code in it
 * differs from the installed one, shows a blocking update dialog. The constructor only stores a
 * force flag, the host activity and the URL, and run does all the work. Unless forced, run first
 * compares a stored preference string with today's formatted date and stops if they match. It then
 * downloads the body, parses it only when it contains the version tag, and reads four element
 * texts. Download and parse failures are swallowed, so the worst outcome is that no dialog
 * appears.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.webview.DialogClickListener;

public final class UpdateChecker implements Runnable {
    /**
     * When true, run skips the once-per-day preference check and always downloads.
     */
    public final boolean force;
    public final BrowserActivity host;
    public final String url;

    public UpdateChecker(boolean force, BrowserActivity host, String url) {
        this.force = force;
        this.host = host;
        this.url = url;
        blank();
    }

    public static String blank() {
        return "";
    }

    // Base64-decodes the value, takes its second part and unescapes it; returns the input on failure
    public static String decode(String encoded) {
        String value;
        try {
            Locale.getDefault();
            byte[] bytes = Base64.decode(encoded, 0);
            ViewConfiguration.getLongPressTimeout();
            String text = new String(bytes);
            blank();
            noop("", "");
            // Indexing element 1 throws when the split yields fewer than two parts, and the catch
            // then hands back the encoded input unchanged.
            value = text.split("")[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }

        Looper.getMainLooper();
        blank();
        noop("\\'", "\\'");
        blank();
        Resources.getSystem();
        value = value.replace("\\'", "'");
        SystemClock.uptimeMillis();
        blank();
        noop("", "");
        blank();
        Executors.defaultThreadFactory();
        value = value.replace("", "\n");
        SystemClock.uptimeMillis();
        blank();
        SystemClock.elapsedRealtime();
        blank();
        VelocityTracker.obtain();
        value = value.replace("", "");
        SystemClock.elapsedRealtime();
        blank();
        return value;
    }

    public static void noop(String first, String second) {
    }

    @Override
    public final void run() {
        BrowserActivity activity = host;
        blank();
        noop("", "");

        // Unless forced, check at most once per day
        if (!force) {
            blank();
            Looper.getMainLooper();
            SharedPreferences preferences = activity.getSharedPreferences(StringDecoder.decodeValue(decode("")), Context.MODE_PRIVATE);
            blank();
            noop("", "");
            // Only an exact match with today's date, formatted by the default locale's date
            // instance, ends the run early; a missing key yields an empty string, which never
            // equals a formatted date.
            if (preferences.getString(StringDecoder.decodeValue(decode("")), "").equals(DateFormat.getDateInstance().format(new Date()))) {
                blank();
                return;
            }
        }

        // Bytes accumulate here across 1024-byte reads; downloaded turns true only after end of
        // stream, so a failure partway leaves response empty rather than holding partial data.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String response = "";
        boolean downloaded = false;

        // Any exception is swallowed by the empty catch, including a ClassCastException when the
        // URL's connection is not an HttpURLConnection.
        try (InputStream inputStream = ((HttpURLConnection) (new URL(url)).openConnection()).getInputStream()) {
            byte[] buffer = new byte[1024];

            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                stream.write(buffer, 0, read);
            }
            downloaded = true;
        } catch (Exception e) {
        }

        if (downloaded) {
            // toString decodes with the platform default charset; when the body starts with the
            // decoded marker, exactly one leading character is dropped before parsing.
            response = stream.toString();
            blank();
            Looper.getMainLooper();
            if (response.startsWith(StringDecoder.decodeValue(decode("")))) {
                response = response.substring(1);
            }
        }

        blank();
        noop("", "");
        String versionTag = StringDecoder.decodeValue(decode(""));
        // Parsing happens only when the body contains the decoded tag name.
        if (response.contains(versionTag)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            try {
                try {
                    // Refuse DTDs so the downloaded XML cannot pull in external entities
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                // Entity references stay unexpanded as a second guard, since the DTD feature's
                // configuration exception is ignored when unsupported.
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource source = new InputSource();
                source.setCharacterStream(new StringReader(response));
                Document document = builder.parse(source);
                // Each lookup reads the first element with the given tag; if a tag is absent,
                // item(0) returns null and the NullPointerException lands in the outer catch, so
                // no dialog is shown.
                String remoteVersionCode = document.getElementsByTagName(versionTag).item(0).getTextContent().trim();
                blank();
                System.nanoTime();
                String negativeValue = document.getElementsByTagName(StringDecoder.decodeValue(decode(""))).item(0).getTextContent().toLowerCase().trim();
                blank();
                noop("", "");
                String messageDetail = document.getElementsByTagName(StringDecoder.decodeValue(decode(""))).item(0).getTextContent().trim();
                blank();
                ViewConfiguration.getPressedStateDuration();
                String positiveValue = document.getElementsByTagName(StringDecoder.decodeValue(decode(""))).item(0).getTextContent().trim();
                StringBuilder installedVersion = new StringBuilder().append("");
                long versionCode = 0L;

                // If the package lookup fails, versionCode stays 0 and is compared as "0".
                try {
                    versionCode = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                }

                // The comparison is textual and checks only inequality: installed 12 against
                // remote "13" shows the dialog, and so would remote "11"; only a trimmed remote
                // "12" suppresses it.
                if (!installedVersion.append(versionCode).toString().equals(remoteVersionCode)) {
                    // Looper.prepare throws if this thread already has a Looper, which the outer
                    // catch prints; Looper.loop then blocks this thread so it can dispatch the
                    // dialog's events.
                    Looper.prepare();
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    blank();
                    noop("", "");
                    dialog.setTitle(StringDecoder.decodeValue(decode("")));
                    blank();
                    VelocityTracker.obtain();
                    dialog.setMessage(StringDecoder.decodeValue(decode("")) + messageDetail);
                    // The positive listener receives this checker and the positive element's text,
                    // the negative one the lower-cased negative text; both labels come from string
                    // resources.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(2131492911), new DialogClickListener(this, positiveValue, 1));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(2131492909), new app.ui.DialogClickListener(2, negativeValue));
                    // With cancelling disabled, back presses and outside touches cannot dismiss
                    // the dialog; a key listener is attached as well.
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new DialogKeyListener(0));
                    dialog.show();
                    Looper.loop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        blank();
    }
}
