// Plain stand-in for androidx.compose.runtime.Recomposer.Companion's private removeRunning (b); the Empty marker it was merged with is c0.l_2.a.
package c0

object a1_2 {
    @JvmStatic
    fun b(info: Any?): Unit = throw UnsupportedOperationException("Recomposer.removeRunning, not served")
}
