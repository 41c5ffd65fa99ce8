// Stand-in for androidx.compose.material3.Typography (final, so a holder of the real one): the constructor with only labelLarge given (default mask 28671); z.c0_2 hands `typography` to MaterialTheme.
package z

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

class x0_2(labelLarge: TextStyle, defaults: Int) {
    @JvmField
    val typography = Typography(labelLarge = labelLarge)
}
