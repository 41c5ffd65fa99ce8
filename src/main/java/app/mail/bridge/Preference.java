/*
 * Immutable pair of a String key and an optional Long value with value-based equality: equals
 * compares both fields through Preconditions.areEqual, and hashCode mixes them so equal pairs hash
 * alike.
 */
package app.mail.bridge;

import checks.Preconditions;

public final class Preference {
    public final String key;
    public final Long value;

    public Preference(String str, Long l) {
        this.key = str;
        this.value = l;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Preference)) {
            return false;
        }
        Preference preference = (Preference) obj;
        if (!Preconditions.areEqual(this.key, preference.key)) {
            return false;
        }
        return Preconditions.areEqual(this.value, preference.value);
    }

    public final int hashCode() {
        // key must be non-null here while value may be null; e.g. key "a" (hash 97) with value 5L
        // gives 97 * 31 + 5 = 3012, and a null value adds 0.
        int hashCode = this.key.hashCode() * 31;
        Long l = this.value;
        return hashCode + (l == null ? 0 : l.hashCode());
    }

    public final String toString() {
        return "Preference(key=" + this.key + ", value=" + this.value + ')';
    }
}
