// Stand-in for androidx.compose.animation.core.FloatAnimationSpec, plain: the return type of Lookup.getAt only (dead MailStore roles).
package math;

public interface Evaluator {
}
