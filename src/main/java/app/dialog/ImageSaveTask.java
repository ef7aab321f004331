/*
 * Runs on a worker thread and resolves the pictures folder under the app's external files
 * directory. It writes the image there either by base64-decoding a data URL or by streaming an
 * HTTP GET. It then shows a toast with the saved path and passes the file to
 * AppFlags.notifyMediaScan. Any failure, including a missing folder, ends in a toast of the
 * exception text, posted to the UI thread.
 */
package app.dialog;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.flags.AppFlags;
import app.net.AppConfig;
import app.util.ToastRunnable;

/** Saves the long-pressed image (an http(s) or a data: URL) into the app's pictures folder. */
public final class ImageSaveTask implements Runnable {

    public final String url;
    public final Activity activity;
    public final int which;
    public final int kind;

    public ImageSaveTask(String url, Activity activity, int which, int kind) {
        this.url = url;
        this.activity = activity;
        this.which = which;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file;
            if (url.startsWith("data:")) {
                // For data:image/png;base64,AAAA the MIME type is image/png, taken between the
                // colon and the first semicolon, and everything after the comma is decoded; the
                // name is the current millis plus the extension that MimeTypeMap gives for that
                // type.
                String mimeType = url.substring(url.indexOf(':') + 1, url.indexOf(';'));
                file = new File(dir, System.currentTimeMillis() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType));
                AppConfig.saveDataUrl(url.substring(url.indexOf(',') + 1), file.getPath());
            } else {
                // The file is named after the URL's last path segment, so an existing file with
                // that name is overwritten.
                file = new File(dir, Uri.parse(url).getLastPathSegment());
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
            }
            AppUtils.showToastOnUiThread(activity, String.format(activity.getString(2131492918), file.getPath()));
            AppFlags.notifyMediaScan(activity, file);
        } catch (Exception e) {
            activity.runOnUiThread(new ToastRunnable(activity, e.toString(), 0));
        }
    }
}
