/*
 * Declares a membership test and a removal for request info objects, both untyped.
 */
package app.download.queue;

/** Compile-only: read by tasks.TaskRunner kind 16, which nothing builds. */
public interface RequestCache {

    boolean contains(Object info);

    void remove(Object info);
}
