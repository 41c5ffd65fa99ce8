// Stand-in for androidx.compose.foundation.interaction.HoverInteraction.Exit: the same type (Kotlin users only; ReceiveEventSink reads .enter).
package q

typealias d_2 = androidx.compose.foundation.interaction.HoverInteraction.Exit
