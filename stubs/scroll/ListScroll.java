package scroll;

import android.widget.ListView;

// Stand-in for an androidx list scroll helper, compile-only (TaskRunner kind 1).
public class ListScroll {

    public static void scrollBy(ListView list, int delta) {
    }
}
