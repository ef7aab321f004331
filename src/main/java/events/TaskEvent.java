/*
 * Describes a transfer event with a mutable tag and a fixed kind, size and total size; the other
 * accessors return fixed defaults and the void methods do nothing.
 */
package events;

/** A transfer event handed to the download messenger: 3 progress, -3 done, -1 failed, 4 carries another. */
public class TaskEvent {

    /**
     * The only field that can change after construction.
     */
    public int tag;
    public final byte kind;
    public final int size;
    public final int totalSize;

    public TaskEvent(int tag, int kind, int size, int totalSize) {
        this.tag = tag;
        // Narrowed to a byte, so only values from -128 to 127 survive; for example, 300 becomes
        // 44.
        this.kind = (byte) kind;
        this.size = size;
        this.totalSize = totalSize;
    }

    public byte getKind() {
        return kind;
    }

    public int getSize() {
        return size;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public String getHeader() {
        return null;
    }

    public boolean isResuming() {
        return false;
    }

    public void reset() {
    }

    public void flush() {
    }
}
