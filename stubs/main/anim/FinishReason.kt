// Stand-in for androidx.compose.animation.core.AnimationEndReason: the same type (Kotlin user only; a cast in DynamicHolder kind 10's AnimationResult.toString).
package anim

typealias FinishReason = androidx.compose.animation.core.AnimationEndReason
