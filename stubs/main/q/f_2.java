// Stand-in for androidx.compose.foundation.interaction.MutableInteractionSource: a(interaction, continuation) -> emit (suspend, called with an explicit continuation); a (property) -> getInteractions().
package q;

import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface f_2 extends MutableInteractionSource {
    default Object a(Interaction interaction, Continuation<? super kotlin.Unit> continuation) {
        return emit(interaction, continuation);
    }

    default Flow<Interaction> getA() {
        return getInteractions();
    }
}
