// Plain stand-in for androidx.compose.runtime.snapshots.ReadonlySnapshot as the dead takeSnapshot copy in CoroutineTask builds it: ctor(id, invalid, readObserver).
package snapshots;

import kotlin.jvm.functions.Function1;

public final class Envelope {
    public final long id;
    public final Payload invalid;
    public final Function1 readObserver;

    public Envelope(long id, Payload invalid, Function1 readObserver) {
        this.id = id;
        this.invalid = invalid;
        this.readObserver = readObserver;
    }
}
