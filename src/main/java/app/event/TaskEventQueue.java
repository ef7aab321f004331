/*
 * A plain holder of a host queue, an untyped dispatcher and a HashSet of pending items.
 */
package app.event;

import java.util.HashSet;

// Compile-only: the queue TaskRunner kind 13 reads; nothing builds that kind.
public class TaskEventQueue {

    public TaskEventQueue host;
    public Object dispatcher;
    public HashSet pending;
}
