// Plain stand-in for kotlin.reflect.KProperty as the element type of semantics.Defaults.SPECS (no members used).
package reflection;

public interface Spec {
}
