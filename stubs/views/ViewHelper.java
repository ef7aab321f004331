package views;

import android.view.View;

// Stand-in for an androidx view helper, compile-only (TaskRunner kind 1).
public class ViewHelper {

    public static void postOnAnimation(View view, Runnable action) {
    }
}
