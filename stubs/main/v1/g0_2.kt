// Stand-in for androidx.compose.ui.text.TextStyle (final, so built here): a(fontSize, weight, 16777209) is TextStyle(fontSize = fontSize, fontWeight = weight).
package v1

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit

object g0_2 {
    /** The mask 16777209 of the compiled call leaves only fontSize and fontWeight given. */
    @JvmStatic
    @JvmName("a")
    fun a(fontSize: TextUnit, fontWeight: y1.k_2?, mask: Int): TextStyle =
        TextStyle(fontSize = fontSize, fontWeight = fontWeight?.a)
}
