/*
 * Keeps process-wide handles that are set once the application starts: the application context, a
 * handler that posts to the main looper, and the main thread's id, plus flags that other code
 * reads.
 */
package app.browser;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class SdkApplication extends Application {

    public static Context instance;
    public static Handler mainHandler;
    public static int mainThreadId;
    public static boolean ready;
    public static boolean enabled;
    public static boolean isVideoFullscreen;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so this records the main thread's id.
        mainThreadId = Process.myTid();
    }
}
