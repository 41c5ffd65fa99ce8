// Stand-in for androidx.compose.runtime.MutableState (a type alias; type only).
package state

typealias MutableValue = androidx.compose.runtime.MutableState<Any?>
