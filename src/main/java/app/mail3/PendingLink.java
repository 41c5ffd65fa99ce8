/*
 * Immutable record pairing an optional JSON identity with a required JSON snapshot and a replace
 * flag.
 */
package app.mail3;

import org.json.JSONObject;

import lang.Preconditions;

public final class PendingLink {

    public final JSONObject identity;
    public final JSONObject snapshot;
    public final boolean replace;

    public PendingLink(JSONObject identity, JSONObject snapshot, boolean replace) {
        Preconditions.checkParameterNotNull(snapshot, "snapshot");
        this.identity = identity;
        this.snapshot = snapshot;
        this.replace = replace;
    }

    /**
     * org.json's JSONObject does not override equals, so two PendingLinks are equal only when they
     * hold the same JSONObject instances and the same flag.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PendingLink)) {
            return false;
        }
        PendingLink that = (PendingLink) other;
        if (!Preconditions.areEqual(this.identity, that.identity)) {
            return false;
        }
        if (!Preconditions.areEqual(this.snapshot, that.snapshot)) {
            return false;
        }
        return this.replace == that.replace;
    }

    public int hashCode() {
        // hashCode computes the identity hash (or 0 when identity is null) times 31, plus the
        // snapshot hash, all times 31, plus the flag's hash.
        int h = (this.identity == null ? 0 : this.identity.hashCode()) * 31;
        int h2 = (this.snapshot.hashCode() + h) * 31;
        return Boolean.hashCode(this.replace) + h2;
    }

    public String toString() {
        return "PendingLink(identity=" + this.identity + ", snapshot=" + this.snapshot + ", replace=" + this.replace + ")";
    }
}
