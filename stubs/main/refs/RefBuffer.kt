// Stand-in for androidx.compose.runtime.collection.MutableVector's (array, size) constructor (mutableVectorOf in a WeakCache copy): RefBuffer(array) is MutableVector(array.size), an empty vector of that capacity (the array given is always a fresh one).
package refs

import androidx.compose.runtime.collection.MutableVector
import java.lang.ref.Reference

fun RefBuffer(content: Array<Reference<*>?>): MutableVector<Reference<*>?> = MutableVector(content.size)
