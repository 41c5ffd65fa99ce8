// Stand-in for androidx.compose.foundation.interaction.FocusInteraction.Focus: the same type (Kotlin users only; is-check only).
package q

typealias a_2 = androidx.compose.foundation.interaction.FocusInteraction.Focus
