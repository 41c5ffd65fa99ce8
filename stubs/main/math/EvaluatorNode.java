// Stand-in for androidx.compose.animation.core.FloatSpringSpec (final, so held; dead MailStore roles 19/20/22): ctor(visibilityThreshold) with the default damping ratio 1 and stiffness 1500.
package math;

import androidx.compose.animation.core.FloatSpringSpec;

public final class EvaluatorNode implements Evaluator {
    public final float visibilityThreshold;
    private final FloatSpringSpec spring;

    public EvaluatorNode(float visibilityThreshold) {
        this.visibilityThreshold = visibilityThreshold;
        // A caller cannot choose damping or stiffness here, unlike FloatSpringSpec's constructor;
        // only the visibility threshold is passed through.
        this.spring = new FloatSpringSpec(1f, 1500f, visibilityThreshold);
    }

    @Override
    public float getValueFromNanos(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        return spring.getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    @Override
    public float getVelocityFromNanos(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        return spring.getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    @Override
    public float getEndVelocity(float initialValue, float targetValue, float initialVelocity) {
        return spring.getEndVelocity(initialValue, targetValue, initialVelocity);
    }

    @Override
    public long getDurationNanos(float initialValue, float targetValue, float initialVelocity) {
        return spring.getDurationNanos(initialValue, targetValue, initialVelocity);
    }
}
