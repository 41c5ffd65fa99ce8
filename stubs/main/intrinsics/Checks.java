// Stand-in for kotlin.jvm.internal.TypeIntrinsics: checkArity(n, f) is beforeCheckcastToFunctionOfArity(f, n).
package intrinsics;

import kotlin.jvm.internal.TypeIntrinsics;

public final class Checks {
    private Checks() {
    }

    public static Object checkArity(int arity, Object function) {
        return TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, arity);
    }
}
