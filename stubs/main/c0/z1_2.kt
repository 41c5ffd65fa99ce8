// Plain stand-in for the Recomposer's runner-job completion lambda (R8-merged, built as (kind, recomposer, cause)); only the dead copied Recomposer code (y1_2 kind 1) builds it.
package c0

class z1_2(@JvmField val kind: Int, @JvmField val recomposer: Any?, @JvmField val cause: Any?) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?): Unit = throw UnsupportedOperationException("Recomposer runner completion, not served")
}
