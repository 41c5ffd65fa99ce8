// Stand-in for androidx.compose.foundation.interaction.HoverInteraction.Enter: the same type (Kotlin users only; is-check and cast only).
package q

typealias c_2 = androidx.compose.foundation.interaction.HoverInteraction.Enter
