// Stand-in for androidx.compose.animation.core.AnimationState: the same type (Kotlin user only; a cast in DynamicHolder kind 10's AnimationResult.toString, a kind nothing builds).
package anim

typealias FinalState = androidx.compose.animation.core.AnimationState<*, *>
