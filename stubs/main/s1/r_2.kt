// Stand-in for androidx.compose.ui.semantics.SemanticsPropertiesKt: field a is its delegated properties (index 2 paneTitle); a(receiver, r) sets role = Role r (5 = Role.Image).
package s1

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.stateDescription
import kotlin.reflect.KProperty

object r_2 {
    @JvmField
    val a: Array<KProperty<*>> = arrayOf(
        SemanticsPropertyReceiver::stateDescription,
        SemanticsPropertyReceiver::progressBarRangeInfo,
        SemanticsPropertyReceiver::paneTitle,
    )

    @JvmStatic
    fun a(receiver: SemanticsPropertyReceiver, role: Int) {
        // An int outside 0 to 6 throws here, while the library's role setter stores any Role int
        // unchecked.
        receiver.role = when (role) {
            0 -> Role.Button
            1 -> Role.Checkbox
            2 -> Role.Switch
            3 -> Role.RadioButton
            4 -> Role.Tab
            5 -> Role.Image
            6 -> Role.DropdownList
            else -> throw IllegalArgumentException("role $role")
        }
    }
}
