// Stand-in for androidx.compose.animation.core.DurationBasedAnimationSpec as the dead KeyframesSpec role of MailStore implements it: evaluate(converter) is vectorize(TwoWayConverter); T is the implementer's converter type.
package math;

public interface Evaluable<T> {
    Evaluation evaluate(T converter);
}
