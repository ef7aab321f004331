package widget;

// Stand-in for androidx.appcompat's drop-down list view, compile-only (TaskRunner kind 12).
public class DropDownList {

    public Object hoverResolver;

    public void drawableStateChanged() {
    }
}
