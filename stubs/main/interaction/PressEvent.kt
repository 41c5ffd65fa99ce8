// Stand-in for androidx.compose.foundation.interaction.PressInteraction.Press: the same type (Kotlin users only; cast, emitted, kept as pendingPress).
package interaction

typealias PressEvent = androidx.compose.foundation.interaction.PressInteraction.Press
