package widget;

// Stand-in for androidx.appcompat's action menu presenter, compile-only (TaskRunner kind 13).
public class MenuPresenter {

    public void showOverflowMenu() {
    }
}
