package org.bouncycastle.jce.provider;

/** R8 outlines of the app's data-class hashCode steps (filed under this package by R8). */
public final class a_2 {
    private a_2() {
    }

    public static int e(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static int f(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
