// Stand-in for androidx.compose.foundation.interaction.Interaction: the same type (Kotlin users only; a cast before emit).
package interaction

typealias Interaction = androidx.compose.foundation.interaction.Interaction
