/*
 * Holds a host, a scheme, a user flag and a nested list as a value; equals, hashCode and toString
 * are all built from those four fields in the same order.
 */
package app.mail3;

import hashing.HashHelper;
import java.util.List;
import runtime.CarryMath;
import runtime.Preconditions;

public final class Url {
        public final String host;
        public final String scheme;
        public final boolean user;
        public final List nested;

    /**
     * host and nested must be non-null, but scheme is stored without a check, so equals, hashCode
     * and toString may also see a null scheme.
     */
    public Url(String host, String scheme, List nested, boolean user) {
        Preconditions.checkNotNull(host, "host");
        Preconditions.checkNotNull(nested, "nested");
        this.host = host;
        this.scheme = scheme;
        this.user = user;
        this.nested = nested;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Url)) {
            return false;
        }
        Url url = (Url) obj;
        if (!Preconditions.areEqual(this.host, url.host)) {
            return false;
        }
        if (!Preconditions.areEqual(this.scheme, url.scheme)) {
            return false;
        }
        if (this.user != url.user) {
            return false;
        }
        if (!Preconditions.areEqual(this.nested, url.nested)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeds with host's hash times 31 and folds in scheme and then user with multiplier 31. It
        // then adds nested's hash with no further multiply, using the same fields that equals
        // compares.
        int hash = HashHelper.mixBoolean(hashing.HashSteps.f(this.host.hashCode() * 31, 31, this.scheme), 31, this.user);
        return this.nested.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return CarryMath.startBuilder("Url(host=", this.host, ", scheme=", this.scheme, ", user=").append(this.user).append(", nested=").append(this.nested).append(")")
                .toString();
    }
}
