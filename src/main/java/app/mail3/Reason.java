/*
 * Immutable record of an id, an optional category, a text and an advisory flag, with equality and
 * hashing over all four.
 */
package app.mail3;

import lang.CarryMath;
import lang.Preconditions;

public final class Reason {
    public final String id;
    public final String category;
    public final String text;
    public final boolean advisory;

    /**
     * id and text are checked non-null on construction; category is not checked, and equals
     * compares it with areEqual.
     */
    public Reason(String id, String category, String text, boolean advisory) {
        Preconditions.checkParameterNotNull(id, "id");
        Preconditions.checkParameterNotNull(text, "text");
        this.id = id;
        this.category = category;
        this.text = text;
        this.advisory = advisory;
    }

    public final boolean isAdvisory() {
        return this.advisory;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getText() {
        return this.text;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Reason)) {
            return false;
        }
        Reason that = (Reason) other;
        if (!Preconditions.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Preconditions.areEqual(this.category, that.category)) {
            return false;
        }
        if (!Preconditions.areEqual(this.text, that.text)) {
            return false;
        }
        return this.advisory == that.advisory;
    }

    public int hashCode() {
        // The id's hash seeds the sum, and the constructor guarantees id is non-null. Category and
        // text are folded in with multiplier 31, and the flag's hash is added last.
        return Boolean.hashCode(this.advisory) + hashing.HashSteps.f(hashing.HashSteps.f(this.id.hashCode() * 31, 31, this.category), 31, this.text);
    }

    public String toString() {
        return CarryMath.builderOf("Reason(id=", this.id, ", category=", this.category, ", text=") + this.text + ", advisory=" + this.advisory + ")";
    }
}
