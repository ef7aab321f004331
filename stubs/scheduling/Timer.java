package scheduling;

// Stand-in for a library timer, compile-only (TaskRunner kind 2).
public class Timer {

    public long nextDelay(long now) {
        return -1L;
    }
}
