// Stand-in for androidx.compose.ui.layout.LayoutCoordinates: F(offset) -> localToRoot(Offset) on packed offsets.
package j1

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

interface n_2 : LayoutCoordinates {
    fun F(relativeToLocal: Long): Long = localToRoot(Offset(relativeToLocal)).packedValue
}
