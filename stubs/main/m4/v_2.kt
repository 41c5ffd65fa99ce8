// Stand-in for kotlin.collections.EmptySet: c is emptySet() (Set<Nothing>, a raw Set to Java).
package m4

class v_2 private constructor() {
    companion object {
        @JvmField
        val c: Set<Nothing> = emptySet()
    }
}
