/*
 * Holds an untyped queues field and a static dispatch method whose body is empty, so calling it
 * does nothing.
 */
package app.download.queue;

import java.util.LinkedList;

import kotlinx.coroutines.scheduling.h_2;

// Compile-only: the queues TaskRunner kind 12 reads; nothing builds that kind.
public class QueueManager {

    public Object queues;

    public static void dispatch(LinkedList list, h_2 task) {
    }
}
