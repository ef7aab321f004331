/*
 * Checks whether this process's pid and uid hold a permission, returning PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package app.content;

import android.content.Context;
import android.os.Process;

public final class ContextPermissions {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
