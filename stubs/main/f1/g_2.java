// Plain stand-in for androidx.compose.ui.input.pointer.PointerEvent as the dead PointerInteropFilter copy in MailFolderBridge reads it: a -> changes, b -> the internal InternalPointerEvent.
package f1;

import java.util.List;

public final class g_2 {
    public List<Object> a;
    public pointer.PointerEvent b;
}
