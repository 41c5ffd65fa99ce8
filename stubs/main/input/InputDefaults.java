// Plain stand-in for a compose ui text-input default constant read (unused) by the dead TextInputServiceAndroid copy (VariantHolder kind 16).
package input;

public final class InputDefaults {
    public static final int DEFAULT = 0;

    private InputDefaults() {
    }
}
