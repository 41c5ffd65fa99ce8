// Plain stand-in for an unidentified empty-value constant (DEFAULT) handed only to TaskConfig in TaskDefaults, which nothing reads.
package collections;

public final class EmptyValues {
    public static final Object DEFAULT = new Object();

    private EmptyValues() {
    }
}
