// Stand-in for androidx.compose.animation.core.FloatSpringSpec, plain (dead MailStore roles 19/20/22): ctor(visibilityThreshold) with the default damping ratio and stiffness folded.
package math;

public final class EvaluatorNode implements Evaluator {
    public final float visibilityThreshold;

    public EvaluatorNode(float visibilityThreshold) {
        this.visibilityThreshold = visibilityThreshold;
    }
}
