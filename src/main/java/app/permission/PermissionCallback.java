/*
 * Declares one method with the shape of an activity's permission-result callback.
 */
package app.permission;

// Compile-only: the activity type TaskRunner kind 8 answers; nothing builds that kind.
public interface PermissionCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results);
}
