// Plain stand-in for androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.persistentOrderedSet.Links (internal): a = previous, b = next.
package i0

class a_2(@JvmField val a: Any?, @JvmField val b: Any?)
