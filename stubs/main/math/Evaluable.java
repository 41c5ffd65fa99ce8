// Plain stand-in for androidx.compose.animation.core.VectorizedFiniteAnimationSpec with AnimationSpec.vectorize (dead MailStore roles 19/20/22): evaluate is vectorize, computeDistance getDurationNanos, computeValue getValueFromNanos, computeVelocity getVelocityFromNanos, computeEndVelocity getEndVelocity, isAlwaysTrue isInfinite.
package math;

public interface Evaluable<T> {
    Evaluation evaluate(T input);

    long computeDistance(Value initial, Value target, Value initialVelocity);

    boolean isAlwaysTrue();

    Value computeVelocity(long time, Value initial, Value target, Value initialVelocity);

    Value computeValue(long time, Value initial, Value target, Value initialVelocity);

    Value computeEndVelocity(Value initial, Value target, Value initialVelocity);
}
