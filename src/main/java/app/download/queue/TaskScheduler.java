/*
 * Shares a cached thread pool for transfers and owns a main-looper handler that calls back into
 * handleMessage; a message with what 1 makes the DownloadTask in obj dispatch its next event on
 * the main thread.
 */
package app.download.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs transfers on its executor and hands each queued event to its messenger on the main thread. */
public final class TaskScheduler implements Handler.Callback {

    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    public static int concurrency = 0;

    public final LinkedBlockingQueue waiting = new LinkedBlockingQueue();
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    /** Every event goes through the main handler. */
    public static boolean tryStart(DownloadTask task) {
        // Returns false for every task.
        return false;
    }

    public void schedule(DownloadTask task) {
        waiting.offer(task);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            ((DownloadTask) msg.obj).dispatchNext();
        }
        // Returning true marks every message as handled, including codes other than 1, which are
        // dropped.
        return true;
    }
}
