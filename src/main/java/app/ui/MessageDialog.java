/*
 * A Dialog configured by assigning its public fields after construction and before it is shown.
 * onCreate reads those fields once, so changes made after the dialog is first created are not
 * picked up. Buttons go into one row through addButton, negative first.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A message dialog whose content is built in code from its public fields when it is first shown:
 * title, message and up to two buttons. A button calls its listener with
 * (this, BUTTON_POSITIVE or BUTTON_NEGATIVE), then dismisses the dialog.
 */
public class MessageDialog extends Dialog {

    public Activity activity;
    public int width;
    public int height;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shows a long toast instead of a dialog and touches no MessageDialog state.
     */
    public static void showError(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // Turns 16 dp into pixels; for example, density 2.0 gives 32 px of padding on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // A null title or message simply leaves that view out.
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            content.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, padding, 0, padding);
            content.addView(messageView);
        }
        LinearLayout buttons = new LinearLayout(context);
        // Added first, so the negative button sits to the left of the positive one.
        addButton(buttons, negativeText, negativeListener, BUTTON_NEGATIVE);
        addButton(buttons, positiveText, positiveListener, BUTTON_POSITIVE);
        content.addView(buttons);
        setContentView(content);
    }

    private void addButton(LinearLayout row, String text, final DialogInterface.OnClickListener listener, final int which) {
        // A null label means no button, so a dialog with neither text shows an empty button row.
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, and the dialog is still dismissed when the
                    // listener is null.
                    listener.onClick(MessageDialog.this, which);
                }
                dismiss();
            }
        });
        // Width 0 with weight 1 splits the row evenly between the buttons present.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
