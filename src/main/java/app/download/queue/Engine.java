/*
 * A static instance slot, plus a RequestCache field that getCache returns as is.
 */
package app.download.queue;

/** Compile-only: read by tasks.TaskRunner kind 16, which nothing builds. */
public final class Engine {

    public static Engine instance;

    public RequestCache cache;

    public RequestCache getCache() {
        return cache;
    }
}
