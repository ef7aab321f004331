/*
 * Checks what BrowserActivity does to its window, permissions, storage access and clipboard while
 * it starts. Each test sets AppConfig fields before start and reads the results through
 * Robolectric shadows. The storage test also changes app-op modes and the SDK level, to reach both
 * branches of checkStoragePermission.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager.LayoutParams;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.net.AppConfig;

public class StartupSettingsTest extends BrowserTestBase {

    // Permission names and the orientation literal are wiped: the names are "", and any orientation set means landscape.
    @Test
    public void startupAppliesFullscreenOrientationStatusBarSecureFlagAndPermissions() {
        AppConfig.fullscreen = true;
        AppConfig.orientation = "portrait";
        AppConfig.statusBarColor = "#336699";
        AppConfig.umengKey = "key";
        AppConfig.requestPermissions = true;
        AppConfig.permissionFlags = "true,false,true,false";
        BrowserActivity activity = start(null);
        LayoutParams attrs = activity.getWindow().getAttributes();
        // Only these flags are compared, so any other flag the activity sets does not affect the
        // result.
        int flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_SECURE | LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        assertEquals(flags, attrs.flags & flags);
        assertEquals(LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attrs.layoutInDisplayCutoutMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Compared with the int that Color.parseColor gives for the configured string.
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The permission request goes out with request code 1.
        assertEquals(1, asked.requestCode);
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(asked.requestedPermissions));
    }

    @Test
    public void storageCheckAsksForAllFilesAccessOrForThePermissionBelowApi30() {
        // Adds an external directory, so the shadow environment has shared storage to check.
        ShadowEnvironment.addExternalDir("storage"); // a device's shared storage
        BrowserActivity activity = start(null);
        ShadowAppOpsManager ops = shadowOf(activity.getSystemService(AppOpsManager.class));
        int uid = activity.getApplicationInfo().uid;
        // Denying the app op leaves all-files access missing at the test's SDK level.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The check returns false and shows the explaining dialog.
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage access is needed to save files", shadowOf(dialog).getMessage().toString());
        // The positive button opens the system settings screen for this package's all-files
        // access.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // SDK_INT is static and shared by later tests, so it is restored in finally.
        int sdk = Build.VERSION.SDK_INT;
        // At 29 the check takes the branch for levels below 30, where access is still missing, so
        // it returns false again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertFalse(activity.checkStoragePermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog titled Notice is showing after the check at level 29.
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());

        // Allowing the op makes the check pass.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(activity.checkStoragePermission());
    }

    // With long press off a task runs every 2 s to clear the clipboard; the service name is wiped, the lookup gives null.
    @Test
    public void clipboardClearingFindsNoServiceAndLeavesTheClip() {
        BrowserActivity activity = start(null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("page", "copied text"));
        assertNull(activity.getSystemService(""));
        // Five seconds covers at least two runs of the 2 s task, so any clearing would already
        // have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The next queued task falls within 2 s, which shows the task is scheduled again after it
        // runs.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("the task comes back every 2 s", next > 0 && next <= 2000);
    }
}
