// Stand-in for androidx.compose.runtime.ProduceStateScope (a type alias; cast only).
package c0

typealias t1_2 = androidx.compose.runtime.ProduceStateScope<Any?>
