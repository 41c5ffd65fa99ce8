// Stand-in for androidx.compose.foundation.interaction.PressInteraction.Cancel: the same type (Kotlin users only; ReceiveEventSink reads .press).
package q

typealias g_2 = androidx.compose.foundation.interaction.PressInteraction.Cancel
