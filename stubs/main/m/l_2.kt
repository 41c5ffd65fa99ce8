// Stand-in for androidx.compose.animation.core.AnimationVector: the same type (Kotlin users only; parameter and return type of the copied VectorizedFloatAnimationSpec).
package m

typealias l_2 = androidx.compose.animation.core.AnimationVector
