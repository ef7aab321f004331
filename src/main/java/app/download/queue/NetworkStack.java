/*
 * Declares one start call that takes a domain, a path, a relative flag and a port.
 */
package app.download.queue;

/** Compile-only: read by tasks.TaskRunner kind 16, which nothing builds. */
public interface NetworkStack {

    boolean start(String domain, String path, boolean relative, int port);
}
