// Stand-in for androidx.compose.animation.core.AnimationSpec: the same type (Kotlin users only; cast only, in a copied animate coroutine).
package m

typealias f_2 = androidx.compose.animation.core.AnimationSpec<Float>
