/*
 * A plain Activity subclass that adds nothing; CameraActivity extends it.
 */
package app.dialog;

import android.app.Activity;

public class ActivityHolder extends Activity {
}
