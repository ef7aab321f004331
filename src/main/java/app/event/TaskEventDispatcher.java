/*
 * Its handle method has an empty body and ignores the event it is given.
 */
package app.event;

import events.TaskEvent;

// Compile-only: the dispatcher TaskRunner kind 13 hands an event to; nothing builds that kind.
public class TaskEventDispatcher {

    public void handle(TaskEvent event) {
    }
}
