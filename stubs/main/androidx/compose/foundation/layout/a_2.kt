// Stand-in for R8-merged foundation-layout SizeKt/PaddingKt: a is Modifier.fillMaxWidth(), b Modifier.fillMaxSize(), d(m, v) m.padding(v.dp).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object a_2 {
    @JvmField
    val a: Modifier = Modifier.fillMaxWidth()

    @JvmField
    val b: Modifier = Modifier.fillMaxSize()

    @JvmStatic
    fun d(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)
}
