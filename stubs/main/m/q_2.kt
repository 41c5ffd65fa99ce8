// Stand-in for androidx.compose.animation.core.FloatAnimationSpec: the same type (Kotlin users only; constructor parameter type of the copied VectorizedFloatAnimationSpec).
package m

typealias q_2 = androidx.compose.animation.core.FloatAnimationSpec
