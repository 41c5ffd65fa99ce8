// Plain stand-in for the Recomposer's apply-observer lambda ((Set, Snapshot) -> Unit, R8-merged); only dead copied Recomposer code builds it.
package c0

class u_2(@JvmField val owner: Any?, @JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = throw UnsupportedOperationException("Recomposer apply observer, not served")
}
