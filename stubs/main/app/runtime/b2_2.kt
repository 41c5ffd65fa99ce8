// Stand-in for androidx.compose.runtime.Recomposer.State (a type alias; ShuttingDown, ShutDown, compareTo).
package app.runtime

typealias b2_2 = androidx.compose.runtime.Recomposer.State
