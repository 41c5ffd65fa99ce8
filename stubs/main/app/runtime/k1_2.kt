// Stand-in for androidx.compose.runtime.MutableIntState (a type alias: the state comes from the real mutableIntStateOf); g() is intValue.
package app.runtime

typealias k1_2 = androidx.compose.runtime.MutableIntState
