// Stand-in for org.bouncycastle.crypto.kems.mlkem.Ntt + Reduce (package-private, reached by reflection): zetas -> Ntt.ZETAS, zetasInv -> Ntt.ZETAS_INV, baseMul -> Ntt.baseMult, montgomeryReduce -> Reduce.montgomeryReduce
package kyber;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class KyberTables {
    public static final short[] zetas;
    public static final short[] zetasInv;
    private static final Method BASE_MULT;
    private static final Method MONTGOMERY_REDUCE;

    static {
        try {
            Class<?> ntt = Class.forName("org.bouncycastle.crypto.kems.mlkem.Ntt");
            Class<?> reduce = Class.forName("org.bouncycastle.crypto.kems.mlkem.Reduce");
            Field z = ntt.getDeclaredField("ZETAS");
            Field zi = ntt.getDeclaredField("ZETAS_INV");
            z.setAccessible(true);
            zi.setAccessible(true);
            zetas = (short[]) z.get(null);
            zetasInv = (short[]) zi.get(null);
            BASE_MULT = ntt.getDeclaredMethod("baseMult", short[].class, int.class, short.class, short.class,
                    short.class, short.class, short.class);
            BASE_MULT.setAccessible(true);
            MONTGOMERY_REDUCE = reduce.getDeclaredMethod("montgomeryReduce", int.class);
            MONTGOMERY_REDUCE.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private KyberTables() {
    }

    public static void baseMul(short[] out, int off, short a0, short a1, short b0, short b1, short zeta) {
        try {
            // Exceptions thrown inside baseMult or montgomeryReduce arrive as
            // IllegalStateException around InvocationTargetException, unlike a direct call to
            // these BouncyCastle methods, which throws them unwrapped.
            BASE_MULT.invoke(null, out, off, a0, a1, b0, b1, zeta);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static short montgomeryReduce(int a) {
        try {
            return (Short) MONTGOMERY_REDUCE.invoke(null, a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
