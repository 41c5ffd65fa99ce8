// Plain stand-in for androidx.compose.ui.input.pointer.PointerInputChange as the dead PointerInteropFilter copy in MailFolderBridge uses it: b() -> isConsumed(), a() -> consume().
package f1;

public final class l_2 {
    private boolean consumed;

    public boolean b() {
        return consumed;
    }

    public void a() {
        consumed = true;
    }
}
