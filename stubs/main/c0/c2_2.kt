// Plain stand-in for the suspend predicate lambda of Recomposer.join() (state <= ShutDown); only the dead copied WindowRecomposer coroutine builds it.
package c0

class c2_2(arity: Int, completion: Any?, kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = throw UnsupportedOperationException("Recomposer.join predicate, not served")
}
