// Stand-in for the statics of androidx.compose.ui.unit.Constraints (packed long): maxWidth/maxHeight are Constraints.maxWidth/maxHeight.
package units

object Constraints {
    @JvmStatic
    fun maxWidth(constraints: Long): Int = androidx.compose.ui.unit.Constraints(constraints).maxWidth

    @JvmStatic
    fun maxHeight(constraints: Long): Int = androidx.compose.ui.unit.Constraints(constraints).maxHeight
}
