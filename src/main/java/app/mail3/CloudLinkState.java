/*
 * Immutable record of an email, a revision number, a last sync time, a name and a Microsoft
 * availability flag, compared and hashed on all five fields.
 */
package app.mail3;

import hashing.HashCombiner;
import lang.Preconditions;

public final class CloudLinkState {
    public final String email;
    public final int revision;
    public final long lastSync;
    public final String name;
    public final boolean microsoftAvailable;

    public CloudLinkState(String email, int revision, long lastSync, String name, boolean microsoftAvailable) {
        this.email = email;
        this.revision = revision;
        this.lastSync = lastSync;
        this.name = name;
        this.microsoftAvailable = microsoftAvailable;
    }

    public final String getEmail() {
        return this.email;
    }

    public final boolean isMicrosoftAvailable() {
        return this.microsoftAvailable;
    }

    /**
     * Fields are compared in declaration order, email and name through areEqual and the rest by
     * value.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudLinkState)) {
            return false;
        }
        CloudLinkState that = (CloudLinkState) other;
        if (!Preconditions.areEqual(this.email, that.email)) {
            return false;
        }
        if (this.revision != that.revision) {
            return false;
        }
        if (this.lastSync != that.lastSync) {
            return false;
        }
        if (!Preconditions.areEqual(this.name, that.name)) {
            return false;
        }
        return this.microsoftAvailable == that.microsoftAvailable;
    }

    public int hashCode() {
        // hashCode calls email.hashCode() directly, so it expects a non-null email, while name is
        // passed to HashSteps.f. Equal objects give equal hashes because equals and hashCode use
        // the same five fields.
        int h = this.email.hashCode();
        return Boolean.hashCode(this.microsoftAvailable) + hashing.HashSteps.f(hashing.HashSteps.e(HashCombiner.combine(this.revision, h * 31, 31), 31, this.lastSync), 31, this.name);
    }

    /**
     * toString lists every field, including email and name, so logging an instance writes those
     * values out.
     */
    public String toString() {
        return "CloudLinkState(email=" + this.email + ", revision=" + this.revision + ", lastSync=" + this.lastSync + ", name=" + this.name + ", microsoftAvailable=" + this.microsoftAvailable + ")";
    }
}
