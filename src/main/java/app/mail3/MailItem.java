/*
 * Holds one mail message as an immutable value: account, uid and folders, headers, body and HTML
 * with their charsets, attachment and inline image lists, and restore and label data. The short
 * constructor fills the fields it has no parameter for with fixed values and lets two bit masks
 * reset chosen arguments. copy builds a changed item from an existing one, with its masks choosing
 * which fields keep their old values. equals, hashCode and toString each cover every field in
 * declaration order, so two items are equal only when all fields match, including body text and
 * lists.
 */
package app.mail3;

import hashing.HashHelper;
import java.util.List;
import lists.EmptyItemList;
import runtime.CarryMath;
import runtime.Preconditions;

public final class MailItem {
    public final String itemId;
    public final String accountId;
    public final String uid;
    public final String folder;
    public final String sender;
    public final String address;
    public final String subject;
    public final long timestamp;
    /**
     * The short constructor sets this to true when mask bit 256 is set.
     */
    public final boolean unread;
    public final String body;
    /**
     * Not a parameter of the short constructor, which derives it from mask bit 1024: with the bit
     * set it is false, with the bit clear it is true.
     */
    public final boolean loaded;
    public final String messageId;
    public final String references;
    /**
     * The primary constructor stores this without a null check, though copy rejects null; the
     * short constructor always sets it to empty.
     */
    public final String source;
    public final String to;
    public final String cc;
    public final boolean hasAttachments;
    public final String bcc;
    /**
     * Compared and hashed by content, and replaced by EmptyItemList.INSTANCE when
     * short-constructor mask bit 262144 is set.
     */
    public final List<IncomingAttachment> attachments;
    /**
     * The short constructor always starts this at 0; only copy or the primary constructor can give
     * it another value.
     */
    public final int bodyDecodeVersion;
    public final String bodyCharset;
    public final String charsetOverride;
    public final boolean hasHtml;
    public final String html;
    public final boolean htmlLoaded;
    public final List<InlineMailImage> inlineImages;
    /**
     * Starts at 1 in the short constructor, while bodyDecodeVersion and restoreAt start at 0
     * there.
     */
    public final int dateVersion;
    public final String restoreFolder;
    public final long restoreAt;
    public final String remoteFolder;
    public final boolean summaryOnly;
    public final String htmlCharset;
    /**
     * Reset to 0 by the short constructor when mask2 bit 1 is set.
     */
    public final int label;
    public final long labelRevision;
    public final String replyTo;
    /**
     * The short constructor sets this true unless mask2 bit 8 is set, so it can be true while
     * replyTo has been reset to empty by mask2 bit 4.
     */
    public final boolean replyToKnown;

    // Each bit set in mask or mask2 replaces the matching argument with its default value.
    public MailItem(String id, String accountId, String uid, String folder, String sender, String address, String subject, long timestamp, boolean unread, String body, String messageId, String references, String to, String cc, boolean hasAttachments, String bcc, List attachments, boolean hasHtml, int label, String replyTo, int mask, int mask2) {
        // Arguments id through timestamp are passed on as given, whatever the masks hold. Only
        // mask bits 256, 512, 1024, 2048, 4096, 16384, 32768, 65536, 131072, 262144 and 4194304
        // and mask2 bits 1, 4 and 8 are read. Fields with no parameter get fixed values: source,
        // bodyCharset, charsetOverride, html, restoreFolder, remoteFolder and htmlCharset empty,
        // bodyDecodeVersion 0, dateVersion 1, restoreAt and labelRevision 0, htmlLoaded and
        // summaryOnly false, and inlineImages the empty list. Example: mask 768 (256 + 512) gives
        // unread true and an empty body, and every other argument is used.
        this(id, accountId, uid, folder, sender, address, subject, timestamp, ((mask & 256) != 0 ? true : unread), ((mask & 512) != 0 ? "" : body), (mask & 1024) == 0, ((mask & 2048) != 0 ? "" : messageId), ((mask & 4096) != 0 ? "" : references), "", ((mask & 16384) != 0 ? "" : to), ((mask & 32768) != 0 ? "" : cc), ((mask & 65536) != 0 ? false : hasAttachments), ((mask & 131072) != 0 ? "" : bcc), (mask & 262144) != 0 ? EmptyItemList.INSTANCE : attachments, 0, "", "", ((mask & 4194304) != 0 ? false : hasHtml), "", false, EmptyItemList.INSTANCE, 1, "", 0L, "", false, "", ((mask2 & 1) != 0 ? 0 : label), 0L, ((mask2 & 4) != 0 ? "" : replyTo), (mask2 & 8) == 0);
    }

    /**
     * A set mask bit keeps the old field and a clear bit takes the new argument, which is the
     * reverse of the short constructor's reset rule. accountId, sender, address, subject,
     * messageId, references, to, cc and bcc have no parameter and are always carried over.
     * Example: mask 513 (1 + 512) keeps the old itemId and body and takes every other parameter. A
     * caller changing one field must therefore set the bits of every other field that has a
     * parameter, including mask2 bits 1, 2, 4 and 8.
     */
    public static MailItem copy(MailItem mailItem, String newId, String newUid, String newFolder, long newTimestamp, boolean newUnread, String newBody, boolean newLoaded, String newSource, boolean newHasAttachments, List newAttachments, int newBodyDecodeVersion, String newBodyCharset, String newCharsetOverride, boolean newHasHtml, String newHtml, boolean newHtmlLoaded, List newInlineImages, int newDateVersion, String newRestoreFolder, long newRestoreAt, String newRemoteFolder, boolean newSummaryOnly, String newHtmlCharset, int newLabel, long newLabelRevision, String newReplyTo, boolean newReplyToKnown, int mask, int mask2) {
        String itemId = (mask & 1) != 0 ? mailItem.itemId : newId;
        String accountId = mailItem.accountId;
        String uid = (mask & 4) != 0 ? mailItem.uid : newUid;
        String folder = (mask & 8) != 0 ? mailItem.folder : newFolder;
        String sender = mailItem.sender;
        String address = mailItem.address;
        String subject = mailItem.subject;
        long timestamp = (mask & 128) != 0 ? mailItem.timestamp : newTimestamp;
        boolean unread = (mask & 256) != 0 ? mailItem.unread : newUnread;
        String body = (mask & 512) != 0 ? mailItem.body : newBody;
        boolean loaded = (mask & 1024) != 0 ? mailItem.loaded : newLoaded;
        String messageId = mailItem.messageId;
        String references = mailItem.references;
        String source = (mask & 8192) != 0 ? mailItem.source : newSource;
        String to = mailItem.to;
        String cc = mailItem.cc;
        boolean hasAttachments = (mask & 65536) != 0 ? mailItem.hasAttachments : newHasAttachments;
        String bcc = mailItem.bcc;
        List attachments = (mask & 262144) != 0 ? mailItem.attachments : newAttachments;
        int bodyDecodeVersion = (524288 & mask) != 0 ? mailItem.bodyDecodeVersion : newBodyDecodeVersion;
        String bodyCharset = (1048576 & mask) != 0 ? mailItem.bodyCharset : newBodyCharset;
        String charsetOverride = (2097152 & mask) != 0 ? mailItem.charsetOverride : newCharsetOverride;
        boolean hasHtml = (4194304 & mask) != 0 ? mailItem.hasHtml : newHasHtml;
        String html = (8388608 & mask) != 0 ? mailItem.html : newHtml;
        boolean htmlLoaded = (16777216 & mask) != 0 ? mailItem.htmlLoaded : newHtmlLoaded;
        List inlineImages = (33554432 & mask) != 0 ? mailItem.inlineImages : newInlineImages;
        int dateVersion = (67108864 & mask) != 0 ? mailItem.dateVersion : newDateVersion;
        String restoreFolder = (mask & 134217728) != 0 ? mailItem.restoreFolder : newRestoreFolder;
        long restoreAt = (268435456 & mask) != 0 ? mailItem.restoreAt : newRestoreAt;
        String remoteFolder = (536870912 & mask) != 0 ? mailItem.remoteFolder : newRemoteFolder;
        boolean summaryOnly = (1073741824 & mask) != 0 ? mailItem.summaryOnly : newSummaryOnly;
        String htmlCharset = (mask & Integer.MIN_VALUE) != 0 ? mailItem.htmlCharset : newHtmlCharset;
        int label = (mask2 & 1) != 0 ? mailItem.label : newLabel;
        long labelRevision = (mask2 & 2) != 0 ? mailItem.labelRevision : newLabelRevision;
        String replyTo = (mask2 & 4) != 0 ? mailItem.replyTo : newReplyTo;
        boolean replyToKnown = (mask2 & 8) != 0 ? mailItem.replyToKnown : newReplyToKnown;
        mailItem.getClass();
        // copy checks more fields for null than the primary constructor does, adding source,
        // bodyCharset, charsetOverride, html, inlineImages, restoreFolder, remoteFolder and
        // htmlCharset, so a null in any of them, new or kept, is caught here before construction.
        Preconditions.checkNotNull(itemId, "id");
        Preconditions.checkNotNull(accountId, "accountId");
        Preconditions.checkNotNull(uid, "uid");
        Preconditions.checkNotNull(folder, "folder");
        Preconditions.checkNotNull(sender, "sender");
        Preconditions.checkNotNull(address, "address");
        Preconditions.checkNotNull(subject, "subject");
        Preconditions.checkNotNull(body, "body");
        Preconditions.checkNotNull(messageId, "messageId");
        Preconditions.checkNotNull(references, "references");
        Preconditions.checkNotNull(source, "source");
        Preconditions.checkNotNull(to, "to");
        Preconditions.checkNotNull(cc, "cc");
        Preconditions.checkNotNull(bcc, "bcc");
        Preconditions.checkNotNull(attachments, "attachments");
        Preconditions.checkNotNull(bodyCharset, "bodyCharset");
        Preconditions.checkNotNull(charsetOverride, "charsetOverride");
        Preconditions.checkNotNull(html, "html");
        Preconditions.checkNotNull(inlineImages, "inlineImages");
        Preconditions.checkNotNull(restoreFolder, "restoreFolder");
        Preconditions.checkNotNull(remoteFolder, "remoteFolder");
        Preconditions.checkNotNull(htmlCharset, "htmlCharset");
        Preconditions.checkNotNull(replyTo, "replyTo");
        // Arguments follow the primary constructor's parameter order, which matches the field
        // order.
        return new MailItem(itemId, accountId, uid, folder, sender, address, subject, timestamp, unread, body, loaded, messageId, references, source, to, cc, hasAttachments, bcc, attachments, bodyDecodeVersion, bodyCharset, charsetOverride, hasHtml, html, htmlLoaded, inlineImages, dateVersion, restoreFolder, restoreAt, remoteFolder, summaryOnly, htmlCharset, label, labelRevision, replyTo, replyToKnown);
    }

    /**
     * Only some fields have getters; the rest are read directly as public final fields.
     */
    public final String getAccountId() {
        return this.accountId;
    }

    public final List getAttachments() {
        return this.attachments;
    }

    public final String getBody() {
        return this.body;
    }

    public final int getDateVersion() {
        return this.dateVersion;
    }

    public final String getFolder() {
        return this.folder;
    }

    public final boolean getHasAttachments() {
        return this.hasAttachments;
    }

    public final boolean getHasHtml() {
        return this.hasHtml;
    }

    public final boolean getHtmlLoaded() {
        return this.htmlLoaded;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final String getReplyTo() {
        return this.replyTo;
    }

    public final long getRestoreAt() {
        return this.restoreAt;
    }

    @Override
    public final int hashCode() {
        // Folds the fields into a running value in declaration order. The seed is itemId's hash
        // times 31, and each HashSteps or HashHelper step takes the value so far, the multiplier
        // 31 and the next field. The fields and their order mirror equals, which keeps equal items
        // hashing alike.
        int fieldsHash = hashing.HashSteps.f(HashHelper.mixBoolean(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(HashHelper.mixBoolean(hashing.HashSteps.f(HashHelper.mixBoolean(hashing.HashSteps.e(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(hashing.HashSteps.f(this.itemId.hashCode()
                * 31, 31, this.accountId), 31, this.uid), 31, this.folder), 31, this.sender), 31, this.address), 31, this.subject), 31, this.timestamp), 31, this.unread), 31, this.body), 31, this.loaded), 31,
                this.messageId), 31, this.references), 31, this.source), 31, this.to), 31, this.cc), 31, this.hasAttachments), 31, this.bcc);
        // A list field joins the chain by adding its own hashCode to the running value and
        // multiplying by 31; a running value of 2 and an attachments hash of 5 give (5 + 2) * 31 =
        // 217.
        int withAttachments = (this.attachments.hashCode() + fieldsHash) * 31;
        int bodyHash = HashHelper.mixBoolean(hashing.HashSteps.f(HashHelper.mixBoolean(hashing.HashSteps.f(hashing.HashSteps.f(HashHelper.mixInt(this.bodyDecodeVersion,
                withAttachments, 31), 31, this.bodyCharset), 31, this.charsetOverride), 31, this.hasHtml), 31, this.html), 31, this.htmlLoaded);
        // inlineImages is folded the same way, so equal lists in the same position add the same
        // amount.
        int withImages = (this.inlineImages.hashCode() + bodyHash) * 31;
        int restoreHash = hashing.HashSteps.f(HashHelper.mixBoolean(hashing.HashSteps.f(hashing.HashSteps.e(hashing.HashSteps.f(HashHelper.mixInt(this.dateVersion,
                withImages, 31), 31, this.restoreFolder), 31, this.restoreAt), 31, this.remoteFolder), 31, this.summaryOnly), 31, this.htmlCharset);
        int labelHash = hashing.HashSteps.f(hashing.HashSteps.e(HashHelper.mixInt(this.label, restoreHash, 31), 31, this.labelRevision),
                31, this.replyTo);
        // replyToKnown is added with no final multiply, ending the chain; Boolean.hashCode gives
        // 1231 for true and 1237 for false.
        return Boolean.hashCode(this.replyToKnown) + labelHash;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares fields in declaration order and returns false at the first difference.
        // Primitives use != while strings and lists go through Preconditions.areEqual, so list
        // fields are judged by the lists' own equals.
        if (this == obj) {
            return true;
        }
        // The class is final, so no subclass can break symmetry and instanceof is enough.
        if (!(obj instanceof MailItem)) {
            return false;
        }
        MailItem mailItem = (MailItem) obj;
        if (!Preconditions.areEqual(this.itemId, mailItem.itemId)) {
            return false;
        }
        if (!Preconditions.areEqual(this.accountId, mailItem.accountId)) {
            return false;
        }
        if (!Preconditions.areEqual(this.uid, mailItem.uid)) {
            return false;
        }
        if (!Preconditions.areEqual(this.folder, mailItem.folder)) {
            return false;
        }
        if (!Preconditions.areEqual(this.sender, mailItem.sender)) {
            return false;
        }
        if (!Preconditions.areEqual(this.address, mailItem.address)) {
            return false;
        }
        if (!Preconditions.areEqual(this.subject, mailItem.subject)) {
            return false;
        }
        if (this.timestamp != mailItem.timestamp) {
            return false;
        }
        if (this.unread != mailItem.unread) {
            return false;
        }
        if (!Preconditions.areEqual(this.body, mailItem.body)) {
            return false;
        }
        if (this.loaded != mailItem.loaded) {
            return false;
        }
        if (!Preconditions.areEqual(this.messageId, mailItem.messageId)) {
            return false;
        }
        if (!Preconditions.areEqual(this.references, mailItem.references)) {
            return false;
        }
        if (!Preconditions.areEqual(this.source, mailItem.source)) {
            return false;
        }
        if (!Preconditions.areEqual(this.to, mailItem.to)) {
            return false;
        }
        if (!Preconditions.areEqual(this.cc, mailItem.cc)) {
            return false;
        }
        if (this.hasAttachments != mailItem.hasAttachments) {
            return false;
        }
        if (!Preconditions.areEqual(this.bcc, mailItem.bcc)) {
            return false;
        }
        if (!Preconditions.areEqual(this.attachments, mailItem.attachments)) {
            return false;
        }
        if (this.bodyDecodeVersion != mailItem.bodyDecodeVersion) {
            return false;
        }
        if (!Preconditions.areEqual(this.bodyCharset, mailItem.bodyCharset)) {
            return false;
        }
        if (!Preconditions.areEqual(this.charsetOverride, mailItem.charsetOverride)) {
            return false;
        }
        if (this.hasHtml != mailItem.hasHtml) {
            return false;
        }
        if (!Preconditions.areEqual(this.html, mailItem.html)) {
            return false;
        }
        if (this.htmlLoaded != mailItem.htmlLoaded) {
            return false;
        }
        if (!Preconditions.areEqual(this.inlineImages, mailItem.inlineImages)) {
            return false;
        }
        if (this.dateVersion != mailItem.dateVersion) {
            return false;
        }
        if (!Preconditions.areEqual(this.restoreFolder, mailItem.restoreFolder)) {
            return false;
        }
        if (this.restoreAt != mailItem.restoreAt) {
            return false;
        }
        if (!Preconditions.areEqual(this.remoteFolder, mailItem.remoteFolder)) {
            return false;
        }
        if (this.summaryOnly != mailItem.summaryOnly) {
            return false;
        }
        if (!Preconditions.areEqual(this.htmlCharset, mailItem.htmlCharset)) {
            return false;
        }
        if (this.label != mailItem.label) {
            return false;
        }
        if (this.labelRevision != mailItem.labelRevision) {
            return false;
        }
        if (!Preconditions.areEqual(this.replyTo, mailItem.replyTo)) {
            return false;
        }
        if (this.replyToKnown != mailItem.replyToKnown) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // Prints every field in declaration order as name=value, with itemId labelled id. body and
        // html are printed in full, so the string grows with the message content. The CarryMath
        // helpers do some of the appends and the rest go straight to the StringBuilder.
        StringBuilder sb = CarryMath.startBuilder("MailItem(id=", this.itemId, ", accountId=", this.accountId, ", uid=");
        CarryMath.appendAll(sb, this.uid, ", folder=", this.folder, ", sender=");
        CarryMath.appendAll(sb, this.sender, ", address=", this.address, ", subject=");
        sb.append(this.subject);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", unread=");
        sb.append(this.unread);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", loaded=");
        sb.append(this.loaded);
        sb.append(", messageId=");
        sb.append(this.messageId);
        CarryMath.appendAll(sb, ", references=", this.references, ", source=", this.source);
        CarryMath.appendAll(sb, ", to=", this.to, ", cc=", this.cc);
        sb.append(", hasAttachments=");
        sb.append(this.hasAttachments);
        sb.append(", bcc=");
        sb.append(this.bcc);
        sb.append(", attachments=");
        sb.append(this.attachments);
        sb.append(", bodyDecodeVersion=");
        sb.append(this.bodyDecodeVersion);
        CarryMath.appendAll(sb, ", bodyCharset=", this.bodyCharset, ", charsetOverride=", this.charsetOverride);
        sb.append(", hasHtml=");
        sb.append(this.hasHtml);
        sb.append(", html=");
        sb.append(this.html);
        sb.append(", htmlLoaded=");
        sb.append(this.htmlLoaded);
        sb.append(", inlineImages=");
        sb.append(this.inlineImages);
        sb.append(", dateVersion=");
        sb.append(this.dateVersion);
        sb.append(", restoreFolder=");
        sb.append(this.restoreFolder);
        sb.append(", restoreAt=");
        sb.append(this.restoreAt);
        sb.append(", remoteFolder=");
        sb.append(this.remoteFolder);
        sb.append(", summaryOnly=");
        sb.append(this.summaryOnly);
        sb.append(", htmlCharset=");
        sb.append(this.htmlCharset);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", labelRevision=");
        sb.append(this.labelRevision);
        sb.append(", replyTo=");
        sb.append(this.replyTo);
        sb.append(", replyToKnown=");
        sb.append(this.replyToKnown);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Stores every argument as given, in the field order. Only itemId, accountId, uid, folder,
     * sender, address, subject, body, messageId, references, to, cc, bcc, attachments and replyTo
     * are checked for null, and the check for itemId is labelled id. The other reference arguments
     * are stored without a check.
     */
    public MailItem(String itemId, String accountId, String uid, String folder, String sender, String address, String subject, long timestamp, boolean unread, String body, boolean loaded, String messageId, String references, String source, String to, String cc, boolean hasAttachments, String bcc, List attachments, int bodyDecodeVersion, String bodyCharset, String charsetOverride, boolean hasHtml, String html, boolean htmlLoaded, List inlineImages, int dateVersion, String restoreFolder, long restoreAt, String remoteFolder, boolean summaryOnly, String htmlCharset, int label, long labelRevision, String replyTo, boolean replyToKnown) {
        Preconditions.checkNotNull(itemId, "id");
        Preconditions.checkNotNull(accountId, "accountId");
        Preconditions.checkNotNull(uid, "uid");
        Preconditions.checkNotNull(folder, "folder");
        Preconditions.checkNotNull(sender, "sender");
        Preconditions.checkNotNull(address, "address");
        Preconditions.checkNotNull(subject, "subject");
        Preconditions.checkNotNull(body, "body");
        Preconditions.checkNotNull(messageId, "messageId");
        Preconditions.checkNotNull(references, "references");
        Preconditions.checkNotNull(to, "to");
        Preconditions.checkNotNull(cc, "cc");
        Preconditions.checkNotNull(bcc, "bcc");
        Preconditions.checkNotNull(attachments, "attachments");
        Preconditions.checkNotNull(replyTo, "replyTo");
        this.itemId = itemId;
        this.accountId = accountId;
        this.uid = uid;
        this.folder = folder;
        this.sender = sender;
        this.address = address;
        this.subject = subject;
        this.timestamp = timestamp;
        this.unread = unread;
        this.body = body;
        this.loaded = loaded;
        this.messageId = messageId;
        this.references = references;
        this.source = source;
        this.to = to;
        this.cc = cc;
        this.hasAttachments = hasAttachments;
        this.bcc = bcc;
        this.attachments = attachments;
        this.bodyDecodeVersion = bodyDecodeVersion;
        this.bodyCharset = bodyCharset;
        this.charsetOverride = charsetOverride;
        this.hasHtml = hasHtml;
        this.html = html;
        this.htmlLoaded = htmlLoaded;
        this.inlineImages = inlineImages;
        this.dateVersion = dateVersion;
        this.restoreFolder = restoreFolder;
        this.restoreAt = restoreAt;
        this.remoteFolder = remoteFolder;
        this.summaryOnly = summaryOnly;
        this.htmlCharset = htmlCharset;
        this.label = label;
        this.labelRevision = labelRevision;
        this.replyTo = replyTo;
        this.replyToKnown = replyToKnown;
    }
}
