// Stand-in for androidx.compose.foundation.interaction.MutableInteractionSource: a(interaction, continuation) -> emit (suspend; the continuation is typed Object so that Kotlin callers can pass theirs explicitly); a (property) -> getInteractions().
package q;

import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface f_2 extends MutableInteractionSource {
    @SuppressWarnings("unchecked")
    default Object a(Interaction interaction, Object continuation) {
        return emit(interaction, (Continuation<? super kotlin.Unit>) continuation);
    }

    default Flow<Interaction> getA() {
        return getInteractions();
    }
}
