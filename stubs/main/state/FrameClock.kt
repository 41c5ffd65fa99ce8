// Stand-in for androidx.compose.runtime.MonotonicFrameClock (a type alias; type only).
package state

typealias FrameClock = androidx.compose.runtime.MonotonicFrameClock
