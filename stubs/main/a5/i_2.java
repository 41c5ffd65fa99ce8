// Stand-in for kotlin.jvm.internal.Intrinsics.Kotlin: only its class literal is used, as the owner of local-function references.
package a5;

public final class i_2 {
    private i_2() {
    }
}
