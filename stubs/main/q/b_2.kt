// Stand-in for androidx.compose.foundation.interaction.FocusInteraction.Unfocus: the same type (Kotlin users only; ReceiveEventSink reads .focus).
package q

typealias b_2 = androidx.compose.foundation.interaction.FocusInteraction.Unfocus
