/*
 * Immutable record of a service: an id, a name, a StateMutex claim and four lists (senders,
 * subdomains, emails, links) stored as Object, compared and hashed on all seven fields.
 */
package app.mail3;

import java.util.List;

import lang.CarryMath;
import text.StateMutex;

public final class ServiceDetails {
    public final String id;
    public final String name;
    public final StateMutex claim;
    public final Object senders;
    public final Object subdomains;
    public final Object emails;
    public final Object links;

    public ServiceDetails(String id, String name, StateMutex claim, List senders, List subdomains, List emails, List links) {
        this.id = id;
        this.name = name;
        this.claim = claim;
        this.senders = senders;
        this.subdomains = subdomains;
        this.emails = emails;
        this.links = links;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ServiceDetails) {
            ServiceDetails that = (ServiceDetails) other;
            // equals calls equals on this object's fields directly, so every field must be
            // non-null here; the lists are compared by their own equals.
            if (!this.id.equals(that.id) || !this.name.equals(that.name) || !this.claim.equals(that.claim) || !this.senders.equals(that.senders) || !this.subdomains.equals(that.subdomains) || !this.emails.equals(that.emails) || !this.links.equals(that.links)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        // hashCode folds the fields in declaration order, multiplying the running value by 31
        // before adding each next hash, and it needs the same fields to be non-null.
        return this.links.hashCode() + ((this.emails.hashCode() + ((this.subdomains.hashCode() + ((this.senders.hashCode() + ((this.claim.hashCode() + hashing.HashSteps.f(this.id.hashCode() * 31, 31, this.name)) * 31)) * 31)) * 31)) * 31);
    }

    public String toString() {
        // The printed form starts with "Service(" rather than the class name, which matters when
        // searching logs.
        return CarryMath.builderOf("Service(id=", this.id, ", name=", this.name, ", claim=").append(this.claim) + ", senders=" + this.senders + ", subdomains=" + this.subdomains + ", emails=" + this.emails + ", links=" + this.links + ")";
    }
}
