package drawable;

// Stand-in for an androidx ripple drawable, compile-only (TaskRunner kind 6).
public class RippleDrawable {

    public void animate(boolean start) {
    }

    public void invalidateSelf() {
    }
}
