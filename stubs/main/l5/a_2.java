// Stand-in for kotlinx.coroutines.channels.BufferOverflow: SUSPEND is BufferOverflow.SUSPEND.
package l5;

import kotlinx.coroutines.channels.BufferOverflow;

public final class a_2 {
    public static final BufferOverflow SUSPEND = BufferOverflow.SUSPEND;

    private a_2() {
    }
}
