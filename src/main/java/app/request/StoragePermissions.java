/*
 * Requests runtime permissions with request code 1; Activity.requestPermissions exists only from
 * Android 6.0 (API 23).
 */
package app.request;

import android.app.Activity;

public final class StoragePermissions {

    /** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void request(Activity activity, String... permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
