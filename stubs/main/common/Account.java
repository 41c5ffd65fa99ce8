// Stand-in for a merged name (not the app's Account): kotlin CollectionsKt (singletonList -> listOf(x), listOf(T[]) -> listOf(vararg)), kotlin.Pair (linkOf -> new Pair(a, b)) and BouncyCastle Nat (conditionalCopy(len, mask, xOff, zOff, x, z) -> Nat.cmov(len, mask, x, xOff, z, zOff), SM9 code)
package common;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.bouncycastle.math.raw.Nat;

public final class Account {
    private Account() {
    }

    public static <T> List<T> singletonList(T element) {
        return CollectionsKt.listOf(element);
    }

    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <A, B> Pair<A, B> linkOf(A first, B second) {
        return new Pair<>(first, second);
    }

    public static void conditionalCopy(int len, int mask, int xOff, int zOff, int[] x, int[] z) {
        Nat.cmov(len, mask, x, xOff, z, zOff);
    }
}
