package scroll;

import android.view.View;
import android.widget.ListView;

// Stand-in for an androidx list auto-scroll helper, compile-only (TaskRunner kind 1).
public class AutoScroller {

    public boolean animating, needsReset, needsCancel;
    public ScrollRamp ramp;
    public View target;
    public ListView list;

    public boolean shouldAnimate() {
        return false;
    }
}
