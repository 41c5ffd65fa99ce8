// Stand-in for androidx.compose.runtime.MutableState (a type alias: the holder comes from the real mutableStateOf); Kotlin `.value`.
package c0

typealias e1_2 = androidx.compose.runtime.MutableState<Any?>
