/*
 * A one-argument callback on a SettingsPanel. Kind 0 builds a PanelLambda for the host; any other
 * kind ignores its argument and calls the host's onChange only while its state is pending.
 */
package app.display;

public final class PanelCallback extends intrinsics.Lambda implements functions.Function1 {
    public final int kind;
    public final SettingsPanel host;

    public PanelCallback(SettingsPanel settingsPanel, int i) {
        super(1);
        this.host = settingsPanel;
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return new effects.PanelLambda(this.host, 2);
            default:
                SettingsPanel settingsPanel = this.host;
                if (settingsPanel.state.pending) {
                    settingsPanel.onChange.get();
                }
                return base.UnitValue.INSTANCE;
        }
    }
}
