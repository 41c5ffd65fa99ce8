// Stand-in for androidx.compose.foundation.interaction.Interaction: the same type (Kotlin users only; cast of a collected value).
package q

typealias e_2 = androidx.compose.foundation.interaction.Interaction
