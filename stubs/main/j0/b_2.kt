// Plain stand-in for androidx.compose.runtime.external.kotlinx.collections.immutable.internal.EndOfChain (internal object): a = INSTANCE.
package j0

object b_2 {
    @JvmField val a: Any = b_2
}
