// Stand-in for androidx.compose.runtime.MonotonicFrameClock (a type alias; cast only).
package c0

typealias b1_2 = androidx.compose.runtime.MonotonicFrameClock
