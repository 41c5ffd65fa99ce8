// Stand-in for androidx.compose.animation.core.VectorizedFiniteAnimationSpec, implemented by MailFolderBridge's dead VectorizedFloatAnimationSpec copy (no object reaches real Compose): b -> getDurationNanos, f -> getValueFromNanos, g -> getVelocityFromNanos, o -> getEndVelocity.
package m;

import androidx.compose.animation.core.AnimationVector;

public interface r0_2 {
    long b(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);

    AnimationVector f(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);

    AnimationVector g(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);

    AnimationVector o(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);
}
