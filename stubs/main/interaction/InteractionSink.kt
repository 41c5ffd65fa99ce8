// Stand-in for androidx.compose.foundation.interaction.MutableInteractionSource: the same type (Kotlin users only; suspend emit).
package interaction

typealias InteractionSink = androidx.compose.foundation.interaction.MutableInteractionSource
