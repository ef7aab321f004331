/*
 * Describes one download and starts it. Ids come from a static counter, and start wires a new
 * DownloadTask messenger, with an empty queue, to a Request, then runs the request on
 * TaskScheduler's shared pool.
 */
package app.download.queue;

import java.util.concurrent.LinkedBlockingQueue;

import app.task.ViewState;

/** A download: the URL, the folder and file name it is saved under, and the state that receives its events. */
public final class RequestInfo {

    private static int lastId;

    /**
     * The first instance gets id 1 and the next gets 2, from a static counter shared by all
     * instances.
     */
    public final int id = ++lastId;
    public final String domain;
    public final String path;
    public final boolean relative;
    public final String title;
    public final ViewState state;
    public int port;
    public Request runner;

    public RequestInfo(String domain, String path, boolean relative, String title, ViewState state) {
        this.domain = domain;
        this.path = path;
        this.relative = relative;
        this.title = title;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    /** Builds the request and its messenger and starts the transfer off the UI thread. */
    public void start() {
        DownloadTask messenger = new DownloadTask();
        messenger.activeTask = this;
        messenger.pendingQueue = new LinkedBlockingQueue();
        runner = new Request(this, messenger);
        messenger.taskHelper = runner;
        TaskScheduler.executor.execute(runner);
    }
}
