// Stand-in for androidx.compose.runtime statics (under another name): stateOf = SnapshotStateKt.mutableStateOf (structural equality), changedFlags = RecomposeScopeImplKt.updateChangedFlags.
package app.runtime;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class ScopeProvider {
    public static <T> MutableState<T> stateOf(T value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }

    public static int changedFlags(int flags) {
        return androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
