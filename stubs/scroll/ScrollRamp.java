package scroll;

// Stand-in for an androidx auto-scroll ramp, compile-only (TaskRunner kind 1).
public class ScrollRamp {

    public long startTime, stopTime, deltaTime, rampDown;
    public float stopValue, velocity;

    public float valueAt(long time) {
        return 0F;
    }
}
