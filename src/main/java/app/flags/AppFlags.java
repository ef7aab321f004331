/*
 * Static int flags, a MIME lookup by file extension, and the after-save hook that posts a
 * TaskRunner of kind 6 to the UI thread.
 */
package app.flags;

import android.app.Activity;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import app.task.TaskRunner;

public final class AppFlags {

    public static int mode;
    public static int flags;
    public static int flag;
    public static int prefsMode;

    /** The MIME type of the file's extension, or any type when it is unknown. */
    public static String mimeType(File file) {
        String name = file.getName();
        // Uses the text after the last dot, lowercased, so photo.JPG looks up jpg; a name with no
        // dot uses the whole name.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "*/*";
    }

    /** After a save: the media scan broadcast and the dialog that offers to open the file. */
    public static void notifyMediaScan(Activity activity, File file) {
        activity.runOnUiThread(new TaskRunner(file, 6, activity));
    }
}
