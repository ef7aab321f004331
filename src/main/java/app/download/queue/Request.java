/*
 * Performs one download on a pool thread and reports it through its DownloadTask messenger. It
 * opens a connection to info.domain and writes the body to the path FileUtils builds from
 * info.path and info.title. After every buffer it updates the byte counters and the speed and
 * enqueues a progress event. The counters are volatile so other threads see current values, and
 * each event is a fresh snapshot built by event(kind).
 */
package app.download.queue;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import events.TaskEvent;
import events.TaskEventWithPayload;
import util.FileUtils;

/**
 * One transfer: GETs the request's URL, writes the file, and feeds its messenger with progress
 * events (kind 3), then a kind-4 event carrying the end (-3), or a failure event (-1).
 */
public final class Request implements Runnable {

    public static final class FileInfo {
        /** Transfer speed in KB/s. */
        public int size;
    }

    public final RequestInfo info;
    public final DownloadTask messenger;
    public final FileInfo fileInfo = new FileInfo();
    public volatile long downloaded;
    public volatile long total;

    public byte state;
    public final Object lock = new Object();

    public Request(RequestInfo info, DownloadTask messenger) {
        this.info = info;
        this.messenger = messenger;
    }

    public int describe() {
        return info.getId();
    }

    public TaskEvent toEvent(Throwable error) {
        return event(-1);
    }

    /** Runs when the end event is handed on; nothing else waits to be launched. */
    public void start() {
    }

    private TaskEvent event(int kind) {
        // Both counts are cast to int; total is -1 when the server sends no content length.
        return new TaskEvent(info.getId(), kind, (int) downloaded, (int) total);
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.domain).openConnection();
            total = connection.getContentLengthLong();
            File file = new File(FileUtils.resolvePath(info.path, info.title));
            file.getParentFile().mkdirs();
            long startTime = SystemClock.elapsedRealtime();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // Bytes per millisecond times 1000 gives bytes per second, and dividing by
                    // 1024 gives KB/s: 2,048,000 bytes after 1000 ms gives 2000. The max of 1
                    // avoids dividing by zero in the first millisecond.
                    fileInfo.size = (int) (downloaded * 1000 / 1024 / Math.max(1, SystemClock.elapsedRealtime() - startTime));
                    messenger.enqueue(event(3));
                }
            } finally {
                connection.disconnect();
            }
            // The end event wraps a kind -3 snapshot in a TaskEventWithPayload keyed by the
            // request's id.
            messenger.enqueue(new TaskEventWithPayload(info.getId(), event(-3)));
        } catch (Throwable error) {
            messenger.enqueue(toEvent(error));
        }
    }
}
