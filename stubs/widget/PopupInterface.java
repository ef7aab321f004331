package widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

// Stand-in for an obfuscated androidx.appcompat spinner popup interface, compile-only: the
// methods app.dialog.DialogActionListener overrides (its spinner branch is never built).
public interface PopupInterface {

    boolean isShowing();

    void reportFailure(int position);

    int getDefaultIndex();

    void showListDialog(int startIndex, int endIndex);

    void dismiss();

    void reportIssue(int code);

    int getLayoutResId();

    Drawable getIcon();

    CharSequence getTitle();

    void setTitle(CharSequence title);

    void setIcon(Drawable icon);

    void setAdapter(ListAdapter adapter);

    void reportProblem(int level);
}
