/*
 * A holder for one static ThreadLocal, so each thread sees its own value.
 */
package app.color;

public final class ColorHelper {

    /** Per-thread XYZ buffer for AppUtils.applyStatusBarColor. */
    public static final ThreadLocal xyzBuffer = new ThreadLocal();
}
