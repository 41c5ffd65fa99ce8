/*
 * Immutable pair of a FilterRule and a needsBody flag, with value equality and hashing over both
 * fields.
 */
package app.mail3;

public final class FilterPlan {
    public final boolean needsBody;
    public final FilterRule rule;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilterPlan)) {
            return false;
        }
        FilterPlan filterPlan = (FilterPlan) obj;
        if (this.rule != null ? this.rule.equals(filterPlan.rule) : filterPlan.rule == null) {
            if (this.needsBody == filterPlan.needsBody) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        FilterRule filterRule = this.rule;
        // The hash is the rule hash times 31 plus the flag hash, so a null rule with needsBody
        // false hashes to Boolean.hashCode(false), which is 1237.
        return Boolean.hashCode(this.needsBody) + ((filterRule == null ? 0 : filterRule.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "FilterPlan(rule=" + this.rule + ", needsBody=" + this.needsBody + ")";
    }

    public FilterPlan(FilterRule filterRule, int i) {
        // Bit 0 of i set drops the given rule to null, and needsBody is false whatever i holds.
        this((i & 1) != 0 ? null : filterRule, false);
    }

    public FilterPlan(FilterRule filterRule, boolean z) {
        this.rule = filterRule;
        this.needsBody = z;
    }
}
