// Stand-in for androidx.compose.runtime.snapshots.SnapshotStateList (a type alias: the list comes from the real mutableStateListOf; add, remove).
package m0

typealias q_2 = androidx.compose.runtime.snapshots.SnapshotStateList<Any?>
