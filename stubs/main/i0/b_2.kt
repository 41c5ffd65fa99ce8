// Plain stand-in for ...immutable.implementations.persistentOrderedSet.PersistentOrderedSet (internal): c firstElement, d lastElement, p hashMap (a = put); only dead copied Recomposer code uses it.
package i0

class b_2(@JvmField val c: Any?, @JvmField val d: Any?, @JvmField val p: Links) {
    fun isEmpty(): Boolean = throw UnsupportedOperationException("PersistentOrderedSet, not served")

    class Links private constructor() {
        fun containsKey(key: Any?): Boolean = throw UnsupportedOperationException("PersistentHashMap, not served")

        operator fun get(key: Any?): Any? = throw UnsupportedOperationException("PersistentHashMap, not served")

        fun a(key: Any?, value: Any?): Links = throw UnsupportedOperationException("PersistentHashMap.put, not served")
    }
}
