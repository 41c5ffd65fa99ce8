/*
 * Immutable value holding enabled and running flags, a nullable error string and an accounts map,
 * with field-by-field equality, matching hashing, a readable toString and a copy helper that
 * replaces chosen fields.
 */
package app.mail3;

import java.util.Map;

public final class MonitorState {
    public final boolean enabled;
    public final boolean running;
    public final String error;
    public final Map accounts;

    public MonitorState(boolean enabled, boolean running, String error, Map accounts) {
        this.enabled = enabled;
        this.running = running;
        this.error = error;
        this.accounts = accounts;
    }

    /**
     * Each set bit of i keeps that field from monitorState and ignores the matching argument: 1
     * enabled, 2 running, 4 error, 8 accounts. Example: i = 13 takes enabled, error and accounts
     * from monitorState and only running from z2.
     */
    public static MonitorState copy(MonitorState monitorState, boolean z, boolean z2, String str, Map map, int i) {
        if ((i & 1) != 0) {
            z = monitorState.enabled;
        }
        if ((i & 2) != 0) {
            z2 = monitorState.running;
        }
        if ((i & 4) != 0) {
            str = monitorState.error;
        }
        if ((i & 8) != 0) {
            map = monitorState.accounts;
        }
        return new MonitorState(z, z2, str, map);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonitorState)) {
            return false;
        }
        MonitorState monitorState = (MonitorState) obj;
        // error and accounts are compared with areEqual, so two null errors count as equal.
        return this.enabled == monitorState.enabled && this.running == monitorState.running && kotlin.jvm.internal.Intrinsics.areEqual(this.error, monitorState.error) && kotlin.jvm.internal.Intrinsics.areEqual(this.accounts, monitorState.accounts);
    }

    public final int hashCode() {
        int result = l1.b_2.c(Boolean.hashCode(this.enabled) * 31, 31, this.running);
        String str = this.error;
        // A null error adds 0 before the final multiply by 31, so states differing only in a null
        // versus empty error can still hash differently.
        return this.accounts.hashCode() + ((result + (str == null ? 0 : str.hashCode())) * 31);
    }

    public final String toString() {
        boolean z = this.enabled;
        boolean z2 = this.running;
        String str = this.error;
        Map map = this.accounts;
        StringBuilder sb = new StringBuilder("MonitorState(enabled=");
        sb.append(z);
        sb.append(", running=");
        sb.append(z2);
        sb.append(", error=");
        sb.append(str);
        sb.append(", accounts=");
        sb.append(map);
        sb.append(")");
        return sb.toString();
    }
}
