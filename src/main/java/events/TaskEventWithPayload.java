/*
 * A kind 4 event that wraps another event and copies its size and total.
 */
package events;

public class TaskEventWithPayload extends TaskEvent {

    public final TaskEvent nested;

    public TaskEventWithPayload(int tag, TaskEvent nested) {
        // A null nested throws here, while the arguments to super are evaluated.
        super(tag, 4, nested.size, nested.totalSize);
        this.nested = nested;
    }
}
