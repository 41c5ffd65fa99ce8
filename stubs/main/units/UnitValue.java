// Stand-in for kotlin.Unit: INSTANCE is Unit.INSTANCE. Declared types name kotlin.Unit itself.
package units;

public final class UnitValue {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private UnitValue() {
    }
}
