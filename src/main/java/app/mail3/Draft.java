/*
 * Immutable value for an outgoing mail draft: account, recipients, subject, body, threading
 * headers, attachments, save time and queue id. The main constructor rejects null for every
 * reference field, which hashCode depends on. A bit-mask constructor fills chosen fields with
 * defaults, and the no-argument constructor uses it to build the empty draft. withSavedAt copies a
 * draft with only the timestamp changed. equals, hashCode and toString cover all eleven fields.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.List;

import a5.CarryMath;
import a5.Preconditions;
import m4.EmptyItems;

public final class Draft {
    public final String accountId;
    public final String to;
    public final String cc;
    public final String bcc;
    public final String subject;
    public final String body;
    public final String inReplyTo;
    public final String references;
    public final List<OutgoingAttachment> attachments;
    public final long savedAt;
    public final String queueId;

    /**
     * Bit n of defaults (1, 2, 4 … 1024) replaces the n-th argument with its default: "" for
     * strings, EmptyItems.INSTANCE for attachments and 0 for savedAt. For example, defaults 6 (2 |
     * 4) blanks only to and cc and keeps every other argument.
     */
    public Draft(String accountId, String to, String cc, String bcc, String subject, String body, String inReplyTo, String references, ArrayList attachments, long savedAt, String queueId, int defaults) {
        this((defaults & 1) != 0 ? "" : accountId, (defaults & 2) != 0 ? "" : to, (defaults & 4) != 0 ? "" : cc, (defaults & 8) != 0 ? "" : bcc, (defaults & 16) != 0 ? "" : subject, (defaults & 32) != 0 ? "" : body, (defaults & 64) != 0 ? "" : inReplyTo, (defaults & 128) != 0 ? "" : references, (defaults & 256) != 0 ? EmptyItems.INSTANCE : attachments, (defaults & 512) != 0 ? 0L : savedAt, (defaults & 1024) != 0 ? "" : queueId);
    }

    /** The empty draft (every field defaulted). */
    public Draft() {
        // 2047 is 2^11 − 1, so all eleven bits are set and each null argument is replaced before
        // the checking constructor sees it.
        this(null, null, null, null, null, null, null, null, null, 0L, null, 2047);
    }

    /**
     * Each reference argument goes through checkParameter and savedAt, a primitive, is not
     * checked. The attachments list is stored as passed.
     */
    public Draft(String accountId, String to, String cc, String bcc, String subject, String body, String inReplyTo, String references, List attachments, long savedAt, String queueId) {
        Preconditions.checkParameter(accountId, "accountId");
        Preconditions.checkParameter(to, "to");
        Preconditions.checkParameter(cc, "cc");
        Preconditions.checkParameter(bcc, "bcc");
        Preconditions.checkParameter(subject, "subject");
        Preconditions.checkParameter(body, "body");
        Preconditions.checkParameter(inReplyTo, "inReplyTo");
        Preconditions.checkParameter(references, "references");
        Preconditions.checkParameter(attachments, "attachments");
        Preconditions.checkParameter(queueId, "queueId");
        this.accountId = accountId;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.subject = subject;
        this.body = body;
        this.inReplyTo = inReplyTo;
        this.references = references;
        this.attachments = attachments;
        this.savedAt = savedAt;
        this.queueId = queueId;
    }

    /**
     * Checks the source draft's fields again, then builds a new Draft that differs only in
     * savedAt. The source draft is left as it was.
     */
    public static Draft withSavedAt(Draft draft, long savedAt) {
        Preconditions.checkParameter(draft.accountId, "accountId");
        Preconditions.checkParameter(draft.to, "to");
        Preconditions.checkParameter(draft.cc, "cc");
        Preconditions.checkParameter(draft.bcc, "bcc");
        Preconditions.checkParameter(draft.subject, "subject");
        Preconditions.checkParameter(draft.body, "body");
        Preconditions.checkParameter(draft.inReplyTo, "inReplyTo");
        Preconditions.checkParameter(draft.references, "references");
        Preconditions.checkParameter(draft.attachments, "attachments");
        Preconditions.checkParameter(draft.queueId, "queueId");
        return new Draft(draft.accountId, draft.to, draft.cc, draft.bcc, draft.subject, draft.body, draft.inReplyTo, draft.references, draft.attachments, savedAt, draft.queueId);
    }

    /**
     * Compares fields in declaration order and returns at the first mismatch. savedAt is compared
     * with == and the rest with areEqual.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Draft)) {
            return false;
        }
        Draft draft = (Draft) obj;
        if (!Preconditions.areEqual(this.accountId, draft.accountId)) {
            return false;
        }
        if (!Preconditions.areEqual(this.to, draft.to)) {
            return false;
        }
        if (!Preconditions.areEqual(this.cc, draft.cc)) {
            return false;
        }
        if (!Preconditions.areEqual(this.bcc, draft.bcc)) {
            return false;
        }
        if (!Preconditions.areEqual(this.subject, draft.subject)) {
            return false;
        }
        if (!Preconditions.areEqual(this.body, draft.body)) {
            return false;
        }
        if (!Preconditions.areEqual(this.inReplyTo, draft.inReplyTo)) {
            return false;
        }
        if (!Preconditions.areEqual(this.references, draft.references)) {
            return false;
        }
        if (!Preconditions.areEqual(this.attachments, draft.attachments)) {
            return false;
        }
        if (this.savedAt != draft.savedAt) {
            return false;
        }
        return Preconditions.areEqual(this.queueId, draft.queueId);
    }

    @Override
    public final int hashCode() {
        // Chains the 31-multiplier steps over the fields in declaration order, mixes in
        // attachments and savedAt, and adds queueId last. It calls hashCode on the fields
        // directly, so it relies on the non-null checks in the constructor.
        return this.queueId.hashCode() + hashing.HashSteps.e((this.attachments.hashCode() + hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(this.accountId.hashCode() * 31, 31, this.to), 31, this.cc), 31, this.bcc), 31, this.subject), 31, this.body), 31, this.inReplyTo), 31, this.references)) * 31, 31, this.savedAt);
    }

    @Override
    public final String toString() {
        // Builds "Draft(accountId=…, to=…, …, queueId=…)" with the fields in declaration order.
        StringBuilder p = CarryMath.builderOf("Draft(accountId=", this.accountId, ", to=", this.to, ", cc=");
        CarryMath.appendAll(p, this.cc, ", bcc=", this.bcc, ", subject=");
        CarryMath.appendAll(p, this.subject, ", body=", this.body, ", inReplyTo=");
        CarryMath.appendAll(p, this.inReplyTo, ", references=", this.references, ", attachments=");
        p.append(this.attachments);
        p.append(", savedAt=");
        p.append(this.savedAt);
        p.append(", queueId=");
        p.append(this.queueId);
        p.append(")");
        return p.toString();
    }
}
