// Stand-in for androidx.compose.runtime.Recomposer.State (a type alias; ShuttingDown, ShutDown).
package c0

typealias b2_2 = androidx.compose.runtime.Recomposer.State
