// Stand-in for androidx.compose.foundation.interaction.PressInteraction.Release: the same type (Kotlin users only; ReceiveEventSink reads .press).
package q

typealias i_2 = androidx.compose.foundation.interaction.PressInteraction.Release
