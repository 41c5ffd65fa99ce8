// Plain stand-in for androidx.compose.animation.core.VectorizedFiniteAnimationSpec, implemented by MailFolderBridge's dead VectorizedFloatAnimationSpec copy (no object reaches real Compose): b -> getDurationNanos, f -> getVelocityFromNanos, g -> getValueFromNanos, o -> getEndVelocity.
package m;

public interface r0_2 {
    long b(l_2 initialValue, l_2 targetValue, l_2 initialVelocity);

    l_2 f(long playTimeNanos, l_2 initialValue, l_2 targetValue, l_2 initialVelocity);

    l_2 g(long playTimeNanos, l_2 initialValue, l_2 targetValue, l_2 initialVelocity);

    l_2 o(l_2 initialValue, l_2 targetValue, l_2 initialVelocity);
}
