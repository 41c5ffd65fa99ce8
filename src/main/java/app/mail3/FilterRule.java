/*
 * Immutable filter rule value compared by all seven fields. withDestination derives a copy that
 * differs only in destination, and equals and hashCode both cover every field, so rules can serve
 * as map or set keys.
 */
package app.mail3;

import java.util.List;

public final class FilterRule {
    public final String id;
    public final String name;
    public final boolean enabled;
    public final String mode;
    public final boolean caseSensitive;
    public final List conditions;
    public final String destination;

    public FilterRule(String id, String name, boolean enabled, String mode, boolean caseSensitive, List conditions, String destination) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.mode = mode;
        this.caseSensitive = caseSensitive;
        this.conditions = conditions;
        this.destination = destination;
    }

    /**
     * Builds a new rule rather than changing this one. The conditions list is passed by reference,
     * so the copy and the original share it. A null newDestination throws NullPointerException
     * from the check before construction.
     */
    public static FilterRule withDestination(FilterRule rule, String newDestination) {
        String id = rule.id;
        String name = rule.name;
        boolean enabled = rule.enabled;
        String mode = rule.mode;
        boolean caseSensitive = rule.caseSensitive;
        List conditions = rule.conditions;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newDestination, "destination");
        return new FilterRule(id, name, enabled, mode, caseSensitive, conditions, newDestination);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Fields are compared with areEqual, which accepts nulls, so two rules with matching null
     * fields count as equal.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FilterRule)) return false;
        FilterRule rule = (FilterRule) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.id, rule.id) &&
               kotlin.jvm.internal.Intrinsics.areEqual(this.name, rule.name) &&
               this.enabled == rule.enabled &&
               kotlin.jvm.internal.Intrinsics.areEqual(this.mode, rule.mode) &&
               this.caseSensitive == rule.caseSensitive &&
               kotlin.jvm.internal.Intrinsics.areEqual(this.conditions, rule.conditions) &&
               kotlin.jvm.internal.Intrinsics.areEqual(this.destination, rule.destination);
    }

    /**
     * Unlike equals, this dereferences id, conditions and destination directly, so a rule where
     * any of those is null throws NullPointerException here.
     */
    public final int hashCode() {
        return this.destination.hashCode() + (this.conditions.hashCode() + l1.b_2.c(hashing.HashSteps.f(l1.b_2.c(hashing.HashSteps.f(this.id.hashCode() * 31, 31, this.name), 31, this.enabled), 31, this.mode), 31, this.caseSensitive)) * 31;
    }

    public final String toString() {
        StringBuilder sb = a5.h_2.p("FilterRule(id=", this.id, ", name=", this.name, ", enabled=");
        sb.append(this.enabled);
        sb.append(", mode=");
        sb.append(this.mode);
        sb.append(", caseSensitive=");
        sb.append(this.caseSensitive);
        sb.append(", conditions=");
        sb.append(this.conditions);
        sb.append(", destination=");
        return a5.h_2.m(sb, this.destination, ")");
    }
}
