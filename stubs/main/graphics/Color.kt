// Stand-in for the statics of androidx.compose.ui.graphics.Color (packed longs): UNSPECIFIED is Color.Unspecified, alpha/areEqual/format are its alpha, equals and toString; MARKER only triggers class init.
package graphics

object Color {
    const val MARKER: Int = 0

    @JvmField
    val UNSPECIFIED: Long = androidx.compose.ui.graphics.Color.Unspecified.value.toLong()

    @JvmStatic
    fun alpha(color: Long): Float = androidx.compose.ui.graphics.Color(color.toULong()).alpha

    @JvmStatic
    fun areEqual(first: Long, second: Long): Boolean =
        androidx.compose.ui.graphics.Color(first.toULong()) == androidx.compose.ui.graphics.Color(second.toULong())

    @JvmStatic
    fun format(color: Long): String = androidx.compose.ui.graphics.Color(color.toULong()).toString()
}
