// Stand-in for androidx.compose.ui.text.font.FontFamily: the same type (Kotlin users only; type of the dead ui-text lambda copies).
package y1

typealias p_2 = androidx.compose.ui.text.font.FontFamily
