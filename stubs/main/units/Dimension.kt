// Stand-in for androidx.compose.ui.unit.Dp: the same type (Kotlin users only), so Dimension(v) and .value are Dp's.
package units

typealias Dimension = androidx.compose.ui.unit.Dp
