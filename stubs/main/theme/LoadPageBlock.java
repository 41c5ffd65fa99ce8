// Plain stand-in for a compose CompositionLocal default object; only a dead DefaultValueSupplier kind returns INSTANCE.
package theme;

public final class LoadPageBlock {
    public static final LoadPageBlock INSTANCE = new LoadPageBlock();

    private LoadPageBlock() {
    }
}
