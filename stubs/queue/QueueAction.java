package queue;

// Stand-in for a download library's queued action, compile-only (TaskRunner kind 15).
public interface QueueAction {

    void execute();
}
