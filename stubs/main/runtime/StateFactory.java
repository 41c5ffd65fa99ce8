// Stand-in for androidx.compose.runtime.SnapshotStateKt: mutableState(value) is mutableStateOf(value, structuralEqualityPolicy()).
package runtime;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class StateFactory {
    private StateFactory() {
    }

    public static MutableState mutableState(Object value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }
}
