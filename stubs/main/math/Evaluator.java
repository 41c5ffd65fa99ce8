// Stand-in for androidx.compose.animation.core.FloatAnimationSpec: the return type of Lookup.getAt (dead MailStore roles).
package math;

import androidx.compose.animation.core.FloatAnimationSpec;

public interface Evaluator extends FloatAnimationSpec {
}
