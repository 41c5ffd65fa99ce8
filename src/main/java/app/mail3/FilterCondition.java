/*
 * Immutable value holding one filter rule as three strings, with equality, hashing and text built
 * from all three fields.
 */
package app.mail3;

public final class FilterCondition {
    public final String field;
    public final String operator;
    public final String value;

    public FilterCondition(String field, String operator, String value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterCondition)) {
            return false;
        }
        FilterCondition filterCondition = (FilterCondition) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.field, filterCondition.field) && kotlin.jvm.internal.Intrinsics.areEqual(this.operator, filterCondition.operator) && kotlin.jvm.internal.Intrinsics.areEqual(this.value, filterCondition.value);
    }

    @Override
    public final int hashCode() {
        // Mixes field, then operator, then value with multiplier 31 so that equal conditions hash
        // alike; hashCode is called on field and value directly, so both must be non-null here.
        return this.value.hashCode() + hashing.HashSteps.f(this.field.hashCode() * 31, 31, this.operator);
    }

    @Override
    public final String toString() {
        return a5.h_2.m(a5.h_2.p("FilterCondition(field=", this.field, ", operator=", this.operator, ", value="), this.value, ")");
    }
}
