// Stand-in for kotlin.Unit: `a` is Unit.INSTANCE. Declared types name kotlin.Unit itself.
package l4;

public final class o_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private o_2() {
    }
}
