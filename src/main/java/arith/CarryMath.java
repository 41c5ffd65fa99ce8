package arith;

/** R8 outline helper of the SM9 word arithmetic. */
public final class CarryMath {
    private CarryMath() {
    }

    public static long mulAdd(long a, long b, long c, long d) {
        return a * b + c + d;
    }
}
