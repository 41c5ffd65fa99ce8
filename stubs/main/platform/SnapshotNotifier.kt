// Plain stand-in for the internal androidx.compose.ui.platform.GlobalSnapshotManager's private `sent` flag (dead GlobalSnapshotManager copy).
package platform

import java.util.concurrent.atomic.AtomicBoolean

object SnapshotNotifier {
    @JvmField val sent = AtomicBoolean(false)
}
