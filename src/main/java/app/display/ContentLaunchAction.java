/*
 * Defers a launch request. Calling get forwards the stored completion supplier, state holder and
 * launch options to SettingsPanel.launch on the owning panel and returns Unit. Nothing runs at
 * construction, and each get call launches again.
 */
package app.display;

public final class ContentLaunchAction extends intrinsics.Lambda implements functions.ConditionSupplier {
    public final SettingsPanel owner;
    public final functions.ConditionSupplier onDone;
    public final StateHolder scope;
    public final units.LaunchOptions options;

    public ContentLaunchAction(SettingsPanel settingsPanel, functions.ConditionSupplier conditionSupplier, StateHolder stateHolder, units.LaunchOptions launchOptions) {
        super(0);
        this.owner = settingsPanel;
        this.onDone = conditionSupplier;
        this.scope = stateHolder;
        this.options = launchOptions;
    }

    @Override
    public final Object get() {
        StateHolder stateHolder = this.scope;
        units.LaunchOptions launchOptions = this.options;
        this.owner.launch(this.onDone, stateHolder, launchOptions);
        return base.UnitValue.INSTANCE;
    }
}
