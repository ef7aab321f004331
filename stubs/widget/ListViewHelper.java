package widget;

import android.widget.ListView;

// Stand-in for an androidx.appcompat list helper, compile-only (DialogActionListener's spinner branch).
public class ListViewHelper {

    public static void setSelection(ListView listView, int position) {
    }

    public static void setOffset(ListView listView, int offset) {
    }
}
