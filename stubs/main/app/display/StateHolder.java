// Plain stand-in for androidx.compose.ui.window.DialogProperties as the dead Compose dialog copy (SettingsPanel, PanelCallback, ContentLaunchAction, ContentWrapper) carries it: pending is dismissOnBackPress.
package app.display;

public final class StateHolder {
    public boolean pending;
}
