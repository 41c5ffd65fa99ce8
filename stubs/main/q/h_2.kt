// Stand-in for androidx.compose.foundation.interaction.PressInteraction.Press: the same type (Kotlin users only; is-check only).
package q

typealias h_2 = androidx.compose.foundation.interaction.PressInteraction.Press
