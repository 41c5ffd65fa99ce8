package app.mail3;

import runtime.Preconditions;

/**
 * Monitoring status for one account. Only error may be null; hashCode calls idle.hashCode()
 * directly.
 */
public final class MonitorAccountState {
    public final long checkedAt;
    public final String error;
    public final String idle;

    /**
     * The initial state has checkedAt 0, idle "準備中" and no error.
     */
    public MonitorAccountState() {
        this(0L, "準備中", null);
    }

    /**
     * Mask bits: 1 keeps idle, 2 keeps checkedAt, 4 keeps error. The parameter order differs from
     * the constructor's (checkedAt, idle, error).
     */
    public static MonitorAccountState copy(MonitorAccountState monitorAccountState, String idle, long checkedAt, String error, int mask) {
        if ((mask & 1) != 0) {
            idle = monitorAccountState.idle;
        }
        if ((mask & 2) != 0) {
            checkedAt = monitorAccountState.checkedAt;
        }
        if ((mask & 4) != 0) {
            error = monitorAccountState.error;
        }
        return new MonitorAccountState(checkedAt, idle, error);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonitorAccountState)) {
            return false;
        }
        MonitorAccountState monitorAccountState = (MonitorAccountState) obj;
        if (Preconditions.areEqual(this.idle, monitorAccountState.idle) && this.checkedAt == monitorAccountState.checkedAt && Preconditions.areEqual(this.error, monitorAccountState.error)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int hash = hashing.HashSteps.e(this.idle.hashCode() * 31, 31, this.checkedAt);
        String error = this.error;
        return hash + (error == null ? 0 : error.hashCode());
    }

    public final String toString() {
        return "MonitorAccountState(idle=" + this.idle + ", checkedAt=" + this.checkedAt + ", error=" + this.error + ")";
    }

    public MonitorAccountState(long checkedAt, String idle, String error) {
        this.idle = idle;
        this.checkedAt = checkedAt;
        this.error = error;
    }
}
