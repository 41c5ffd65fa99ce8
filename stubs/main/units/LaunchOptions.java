// Plain stand-in for androidx.compose.ui.unit.LayoutDirection as the dead Compose dialog copy (ContentLaunchAction -> DialogWrapper.updateParameters) carries it; no members used.
package units;

public final class LaunchOptions {
    private LaunchOptions() {
    }
}
