package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

// Stand-in for androidx.appcompat's AlertController, compile-only: only the list view that
// DialogActionListener's spinner branch (never built) reads.
public class AlertController {

    public RecycleListView listView;

    public static class RecycleListView extends ListView {

        public RecycleListView(Context context) {
            super(context);
        }
    }
}
