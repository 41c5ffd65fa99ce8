// Plain stand-in for androidx.compose.ui.window.DialogWrapper (package-private in ui-android) as the dead Compose dialog copy (PanelCallback, ContentLaunchAction) uses it: launch is updateParameters, onChange the onDismissRequest, state the DialogProperties.
package app.display;

public class SettingsPanel extends androidx.activity.ComponentDialog {
    public functions.ConditionSupplier onChange;
    public StateHolder state;

    public SettingsPanel(android.content.Context context) {
        super(context);
    }

    public final void launch(functions.ConditionSupplier onDismissRequest, StateHolder properties, units.LaunchOptions layoutDirection) {
        this.onChange = onDismissRequest;
        this.state = properties;
    }
}
