/*
 * Holds one mail account's complete settings as an immutable value: server hosts, ports and
 * security modes, credentials, notification switches, signatures, folder names and
 * folder-visibility sets. The two-argument constructor builds a default IMAP account with a fresh
 * random id. normalize and copy derive new instances by replacing selected fields. validate checks
 * an instance and returns the first error message, or null when every check passes. equals,
 * hashCode and toString cover all forty-four fields in constructor order, so a field added to the
 * constructor must also be added to each of them and to copy.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class Account
{
    /**
     * Identifier of the account. The two-argument constructor fills it with a random UUID string,
     * and copy keeps the source value when mask bit 1 is set.
     */
    public final String accountId;

    /**
     * normalize passes it through InputUtils.normalizeAndTrim, validate checks it with
     * InputUtils.validateRecipientAddress, and getDisplayName falls back to its part before '@'.
     */
    public final String email;

    /**
     * Optional display label; when it is blank, getDisplayName uses the local part of email
     * instead.
     */
    public final String label;

    /**
     * Login password; validate requires it to be non-blank for password accounts and empty for
     * Microsoft accounts.
     */
    public final String password;

    /**
     * Host name only: validate rejects a blank value or one containing '/', and normalize passes
     * it through InputUtils.normalizeAndTrim.
     */
    public final String incoming;

    public final String outgoing;

    public final ProtocolType protocol;

    /**
     * validate accepts port numbers only within 1 to 65535 inclusive; the same range applies to
     * sendPort.
     */
    public final int receivePort;

    public final int sendPort;

    public final SecurityMode receiveSecurity;

    public final SecurityMode sendSecurity;

    public final String username;

    public final String smtpUsername;

    public final String smtpPassword;

    public final long color;

    /**
     * Polling interval; validate accepts only 3, 5, 10, 20, 30 or 60, and the two-argument
     * constructor sets 5.
     */
    public final int interval;

    public final boolean notifications;

    public final boolean lockPreview;

    public final boolean sound;

    public final boolean vibration;

    public final String soundUri;

    /**
     * At most five entries pass validate, and the list must not be empty because defaultSignature
     * has to index into it.
     */
    public final List<String> signatures;

    /**
     * Index into signatures; validate requires 0 <= defaultSignature < signatures.size().
     */
    public final int defaultSignature;

    public final String autoCc;

    public final String autoBcc;

    /**
     * Trimmed by normalize; the two-argument constructor sets it to "INBOX" when the matching mask
     * bit is set and otherwise uses the root argument.
     */
    public final String root;

    public final String sentFolder;

    public final String trashFolder;

    public final String draftsFolder;

    public final String inboxFolder;

    public final String junkFolder;

    public final String archiveFolder;

    /**
     * The two-argument constructor makes every value in FolderRole.ENTRIES visible.
     */
    public final Set<FolderRole> visibleRoles;

    public final Set<String> extraFolders;

    /**
     * copy has no parameter for this field: it keeps the source value when mask2 bit 4 is set and
     * otherwise uses MessageDisplay.HTML.
     */
    public final MessageDisplay messageDisplay;

    public final Set<String> hiddenFolders;

    /**
     * May be null, because the two-argument constructor passes null here. hashCode treats null as
     * 0, and equals and toString accept it through null-tolerant calls.
     */
    public final Set<String> notificationFolders;

    public final List<FilterRule> filters;

    public final List<String> folderOrder;

    public final Set<String> autoSignatures;

    public final String signaturePosition;

    /**
     * Trimmed by normalize and checked first of all by validate.
     */
    public final String senderName;

    /**
     * validate accepts only "password" or "microsoft". copy always takes this value from source,
     * so no copy call can change it.
     */
    public final String authProvider;

    public final String cloudAccountId;

    /**
     * Stores each argument by reference without checking it, so any collection passed in is shared
     * with the caller. filters is accepted as a raw List.
     */
    public Account(String accountId, String email, String label, String password, String incoming, String outgoing, ProtocolType protocol, int receivePort, int sendPort, SecurityMode receiveSecurity, SecurityMode sendSecurity, String username, String smtpUsername, String smtpPassword, long color, int interval, boolean notifications, boolean lockPreview, boolean sound, boolean vibration, String soundUri, List<String> signatures, int defaultSignature, String autoCc, String autoBcc, String root, String sentFolder, String trashFolder, String draftsFolder, String inboxFolder, String junkFolder, String archiveFolder, Set<FolderRole> visibleRoles, Set<String> extraFolders, MessageDisplay messageDisplay, Set<String> hiddenFolders, Set<String> notificationFolders, List filters, List<String> folderOrder, Set<String> autoSignatures, String signaturePosition, String senderName, String authProvider, String cloudAccountId)
    {
        this.accountId = accountId;
        this.email = email;
        this.label = label;
        this.password = password;
        this.incoming = incoming;
        this.outgoing = outgoing;
        this.protocol = protocol;
        this.receivePort = receivePort;
        this.sendPort = sendPort;
        this.receiveSecurity = receiveSecurity;
        this.sendSecurity = sendSecurity;
        this.username = username;
        this.smtpUsername = smtpUsername;
        this.smtpPassword = smtpPassword;
        this.color = color;
        this.interval = interval;
        this.notifications = notifications;
        this.lockPreview = lockPreview;
        this.sound = sound;
        this.vibration = vibration;
        this.soundUri = soundUri;
        this.signatures = signatures;
        this.defaultSignature = defaultSignature;
        this.autoCc = autoCc;
        this.autoBcc = autoBcc;
        this.root = root;
        this.sentFolder = sentFolder;
        this.trashFolder = trashFolder;
        this.draftsFolder = draftsFolder;
        this.inboxFolder = inboxFolder;
        this.junkFolder = junkFolder;
        this.archiveFolder = archiveFolder;
        this.visibleRoles = visibleRoles;
        this.extraFolders = extraFolders;
        this.messageDisplay = messageDisplay;
        this.hiddenFolders = hiddenFolders;
        this.notificationFolders = notificationFolders;
        this.filters = filters;
        this.folderOrder = folderOrder;
        this.autoSignatures = autoSignatures;
        this.signaturePosition = signaturePosition;
        this.senderName = senderName;
        this.authProvider = authProvider;
        this.cloudAccountId = cloudAccountId;
    }

    public final String getAccountId()
    {
        return this.accountId;
    }

    public final String getDisplayName()
    {
        String currentLabel = this.label;
        return (kotlin.text.StringsKt.isBlank(currentLabel)) ? kotlin.text.StringsKt.substringBefore(this.email, '@', this.email) : currentLabel;
    }

    public final Set<String> getExtraFolders()
    {
        return this.extraFolders;
    }

    public final Set<String> getHiddenFolders()
    {
        return this.hiddenFolders;
    }

    public final String getPassword()
    {
        return this.password;
    }

    public final ProtocolType getProtocol()
    {
        return this.protocol;
    }

    public final int getReceivePort()
    {
        return this.receivePort;
    }

    public final String getRoot()
    {
        return this.root;
    }

    public final String getTrashFolder()
    {
        return this.trashFolder;
    }

    public final Set<FolderRole> getVisibleRoles()
    {
        return this.visibleRoles;
    }

    /**
     * True only when authProvider equals "microsoft" exactly; areEqual tolerates a null
     * authProvider.
     */
    public final boolean isMicrosoft()
    {
        return kotlin.jvm.internal.Intrinsics.areEqual(this.authProvider, "microsoft");
    }

    /**
     * Returns a copy in which email, incoming and outgoing have passed through
     * InputUtils.normalizeAndTrim and root and senderName are trimmed; every other field is kept.
     * mask -33554483 sets every bit except 2, 16, 32 and 0x2000000 (email, incoming, outgoing,
     * root), and its sign bit keeps archiveFolder. mask2 3583 sets every bit from 1 to 2048 except
     * 512 (senderName).
     */
    public final Account normalize()
    {
        return copy(this, null, InputUtils.normalizeAndTrim(this.email), null, null, InputUtils.normalizeAndTrim(this.incoming), InputUtils.normalizeAndTrim(this.outgoing), null, 0, 0, null, null, null, null, null, 0L, 0, false, false, false, false, null, null, 0, null, null, kotlin.text.StringsKt.trim(this.root).toString(), null, null, null, null, null, null, null, null, null, null, null, null, null, null, kotlin.text.StringsKt.trim(this.senderName).toString(), null, -33554483, 3583);
    }

    // Returns an error message for the first invalid setting, or null when all settings are valid.
    public final String validate()
    {
        // The sender name is checked first, then the address. Each check is called twice, once to
        // test and once to return its message, so the first failing check decides the result.
        String name = this.senderName;
        if (InputUtils.validateSenderName(name) != null) return InputUtils.validateSenderName(name);
        String address = this.email;
        if (InputUtils.validateRecipientAddress(address) != null) return InputUtils.validateRecipientAddress(address);
        // authProvider must be exactly "password" or "microsoft"; a null or any other value fails
        // here, before the Microsoft branch is reached.
        if (!kotlin.collections.CollectionsKt.listOf(new String[]{"password", "microsoft"}).contains(this.authProvider))
            return "接続方式をご確認ください";
        // A Microsoft account must match a fixed setup: IMAP, incoming host outlook.office365.com,
        // outgoing host graph.microsoft.com, receive port 993 with TLS, send port 587 with
        // STARTTLS, and both password fields empty. Any difference returns the same single
        // message.
        if (isMicrosoft())
        {
            String currentPassword = this.password;
            int smtpPort = this.sendPort;
            if (this.protocol != ProtocolType.IMAP || !kotlin.jvm.internal.Intrinsics.areEqual(this.incoming, "outlook.office365.com") || !kotlin.jvm.internal.Intrinsics.areEqual(this.outgoing, "graph.microsoft.com") || this.receivePort != 993 || this.receiveSecurity != SecurityMode.TLS || smtpPort != 587 || this.sendSecurity != SecurityMode.STARTTLS || currentPassword.length() > 0 || this.smtpPassword.length() > 0)
                return "Microsoftの接続設定はWebの連携画面で管理してください";
        }
        // Only non-Microsoft accounts need a non-blank password, because the Microsoft branch has
        // already required it to be empty.
        if (!isMicrosoft() && kotlin.text.StringsKt.isBlank(this.password))
            return "パスワードを入力してください";
        // Both host names must be non-blank; otherwise every remaining check is skipped and the
        // message at the end is returned.
        if (!kotlin.text.StringsKt.isBlank(this.incoming) && !kotlin.text.StringsKt.isBlank(this.outgoing))
        {
            List serverNames = kotlin.collections.CollectionsKt.listOf(new String[]{this.incoming, this.outgoing});
            if (!serverNames.isEmpty())
            {
                // Each host is rejected if it contains '/' or any character for which c5.a_2.S
                // returns true. incoming is checked before outgoing.
                for (Object item : serverNames)
                {
                    String part = (String) item;
                    if (kotlin.text.StringsKt.contains(part, '/', false))
                        return "サーバー名はホスト名だけを入力してください";
                    for (int i = 0; i < part.length(); i++)
                    {
                        char sp = part.charAt(i);
                        if (c5.a_2.S(sp))
                            return "サーバー名はホスト名だけを入力してください";
                    }
                }
            }
            int receivePort = this.receivePort;
            // Both ports must lie in 1..65535; for example, receivePort 0 or sendPort 65536
            // returns the port message.
            if (receivePort >= 1 && receivePort < 65536 && this.sendPort >= 1 && this.sendPort < 65536)
            {
                List signatures = this.signatures;
                if (signatures.size() <= 5)
                {
                    int signaturesSize = this.signatures.size();
                    int defaultSignature = this.defaultSignature;
                    // An empty signature list always fails here, since no index is below size 0.
                    // With three signatures, defaultSignature 3 fails and 2 passes.
                    if (defaultSignature < 0 || defaultSignature >= signaturesSize)
                        return "署名は最大5件です";
                    // interval must be one of these six values; 15, for example, is rejected.
                    // Reaching null means every check passed.
                    if (!kotlin.collections.CollectionsKt.listOf(new Integer[]{3, 5, 10, 20, 30, 60}).contains(this.interval))
                        return "受信間隔を確認してください";
                    return null;
                }
                return "署名は最大5件です";
            }
            return "ポート番号を確認してください";
        }
        return "受信・送信サーバー名を入力してください";
    }

    // A set bit in mask or mask2 takes the value from source instead of the matching argument.
    public static Account copy(Account source, String newId, String newEmail, String newLabel, String newPassword, String newIncoming, String newOutgoing, ProtocolType newProtocol, int newReceivePort, int newSendPort, SecurityMode newReceiveSecurity, SecurityMode newSendSecurity, String newUsername, String newSmtpUsername, String newSmtpPassword, long newColor, int newInterval, boolean newNotifications, boolean newLockPreview, boolean newSound, boolean newVibration, String newSoundUri, List newSignatures, int newDefaultSignature, String newAutoCc, String newAutoBcc, String newRoot, String newSentFolder, String newTrashFolder, String newDraftsFolder, String newInboxFolder, String newJunkFolder, String newArchiveFolder, Set newVisibleRoles, Set newExtraFolders, Set newHiddenFolders, Set newNotificationFolders, List newFilters, ArrayList newFolderOrder, Set newAutoSignatures, String newSignaturePosition, String newSenderName, String newCloudAccountId, int mask, int mask2)
    {
        // Bits of mask map to the first 32 fields in constructor order, from 1 for accountId up to
        // 0x80000000 for archiveFolder. Bits of mask2 map to the remaining fields, from 1 for
        // visibleRoles up to 2048 for cloudAccountId. Example: mask 2 with mask2 0 takes email
        // from source and every other argument-backed field from the arguments.
        String accountId = (mask & 1) != 0 ? source.accountId : newId;
        String email = (mask & 2) != 0 ? source.email : newEmail;
        String label = (mask & 4) != 0 ? source.label : newLabel;
        String password = (mask & 8) != 0 ? source.password : newPassword;
        String incoming = (mask & 16) != 0 ? source.incoming : newIncoming;
        String outgoing = (mask & 32) != 0 ? source.outgoing : newOutgoing;
        ProtocolType protocol = (mask & 64) != 0 ? source.protocol : newProtocol;
        int receivePort = (mask & 128) != 0 ? source.receivePort : newReceivePort;
        int sendPort = (mask & 256) != 0 ? source.sendPort : newSendPort;
        SecurityMode receiveSecurity = (mask & 512) != 0 ? source.receiveSecurity : newReceiveSecurity;
        SecurityMode sendSecurity = (mask & 1024) != 0 ? source.sendSecurity : newSendSecurity;
        String username = (mask & 2048) != 0 ? source.username : newUsername;
        String smtpUsername = (mask & 4096) != 0 ? source.smtpUsername : newSmtpUsername;
        String smtpPassword = (mask & 8192) != 0 ? source.smtpPassword : newSmtpPassword;
        long color = (mask & 16384) != 0 ? source.color : newColor;
        int interval = (mask & 32768) != 0 ? source.interval : newInterval;
        boolean notifications = (mask & 65536) != 0 ? source.notifications : newNotifications;
        boolean lockPreview = (mask & 131072) != 0 ? source.lockPreview : newLockPreview;
        boolean sound = (mask & 262144) != 0 ? source.sound : newSound;
        boolean vibration = (mask & 524288) != 0 ? source.vibration : newVibration;
        String soundUri = (mask & 1048576) != 0 ? source.soundUri : newSoundUri;
        List signatures = (mask & 2097152) != 0 ? source.signatures : newSignatures;
        int defaultSignature = (mask & 4194304) != 0 ? source.defaultSignature : newDefaultSignature;
        String autoCc = (mask & 8388608) != 0 ? source.autoCc : newAutoCc;
        String autoBcc = (mask & 16777216) != 0 ? source.autoBcc : newAutoBcc;
        String root = (mask & 33554432) != 0 ? source.root : newRoot;
        String sentFolder = (mask & 67108864) != 0 ? source.sentFolder : newSentFolder;
        String trashFolder = (mask & 134217728) != 0 ? source.trashFolder : newTrashFolder;
        String draftsFolder = (mask & 268435456) != 0 ? source.draftsFolder : newDraftsFolder;
        String inboxFolder = (mask & 536870912) != 0 ? source.inboxFolder : newInboxFolder;
        String junkFolder = (mask & 1073741824) != 0 ? source.junkFolder : newJunkFolder;
        // The int mask is widened to long with sign extension, so this tests bit 31, which is set
        // exactly when mask is negative.
        String archiveFolder = (mask & 2147483648L) != 0 ? source.archiveFolder : newArchiveFolder;
        Set visibleRoles = (mask2 & 1) != 0 ? source.visibleRoles : newVisibleRoles;
        Set extraFolders = (mask2 & 2) != 0 ? source.extraFolders : newExtraFolders;
        MessageDisplay messageDisplay = (mask2 & 4) != 0 ? source.messageDisplay : MessageDisplay.HTML;
        Set hiddenFolders = (mask2 & 8) != 0 ? source.hiddenFolders : newHiddenFolders;
        Set notificationFolders = (mask2 & 16) != 0 ? source.notificationFolders : newNotificationFolders;
        List filters = (mask2 & 32) != 0 ? source.filters : newFilters;
        List folderOrder = (mask2 & 64) != 0 ? source.folderOrder : newFolderOrder;
        Set autoSignatures = (mask2 & 128) != 0 ? source.autoSignatures : newAutoSignatures;
        String signaturePosition = (mask2 & 256) != 0 ? source.signaturePosition : newSignaturePosition;
        String senderName = (mask2 & 512) != 0 ? source.senderName : newSenderName;
        String authProvider = source.authProvider;
        String cloudAccountId = (mask2 & 2048) != 0 ? source.cloudAccountId : newCloudAccountId;
        // Returns a new instance; collections are passed by reference, so source and the result
        // share them.
        return new Account(accountId, email, label, password, incoming, outgoing, protocol, receivePort, sendPort, receiveSecurity, sendSecurity, username, smtpUsername, smtpPassword, color, interval, notifications, lockPreview, sound, vibration, soundUri, signatures, defaultSignature, autoCc, autoBcc, root, sentFolder, trashFolder, draftsFolder, inboxFolder, junkFolder, archiveFolder, visibleRoles, extraFolders, messageDisplay, hiddenFolders, notificationFolders, filters, folderOrder, autoSignatures, signaturePosition, senderName, authProvider, cloudAccountId);
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares all 44 fields in constructor order and returns false at the first difference.
        // Object fields go through Intrinsics.areEqual, which treats two nulls as equal and
        // otherwise calls equals, so collections compare by content.
        if (this == o)
            return true;
        if (!(o instanceof Account))
            return false;
        Account other = (Account) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.accountId, other.accountId)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.email, other.email)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.label, other.label)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.password, other.password)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.incoming, other.incoming)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.outgoing, other.outgoing)) return false;
        if (this.protocol != other.protocol) return false;
        if (this.receivePort != other.receivePort) return false;
        if (this.sendPort != other.sendPort) return false;
        if (this.receiveSecurity != other.receiveSecurity) return false;
        if (this.sendSecurity != other.sendSecurity) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.username, other.username)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.smtpUsername, other.smtpUsername)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.smtpPassword, other.smtpPassword)) return false;
        if (this.color != other.color) return false;
        if (this.interval != other.interval) return false;
        if (this.notifications != other.notifications) return false;
        if (this.lockPreview != other.lockPreview) return false;
        if (this.sound != other.sound) return false;
        if (this.vibration != other.vibration) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.soundUri, other.soundUri)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.signatures, other.signatures)) return false;
        if (this.defaultSignature != other.defaultSignature) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.autoCc, other.autoCc)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.autoBcc, other.autoBcc)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.root, other.root)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sentFolder, other.sentFolder)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.trashFolder, other.trashFolder)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.draftsFolder, other.draftsFolder)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.inboxFolder, other.inboxFolder)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.junkFolder, other.junkFolder)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.archiveFolder, other.archiveFolder)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.visibleRoles, other.visibleRoles)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.extraFolders, other.extraFolders)) return false;
        if (this.messageDisplay != other.messageDisplay) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.hiddenFolders, other.hiddenFolders)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.notificationFolders, other.notificationFolders)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.filters, other.filters)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.folderOrder, other.folderOrder)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.autoSignatures, other.autoSignatures)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.signaturePosition, other.signaturePosition)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.senderName, other.senderName)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.authProvider, other.authProvider)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.cloudAccountId, other.cloudAccountId)) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds the 44 field hashes in constructor order as hash * 31 + fieldHash, with int
        // overflow wrapping. Booleans contribute 1231 or 1237, as Boolean.hashCode does. Because
        // equals compares the same fields, accounts that are equal always get equal hashes.
        int hash = (this.accountId.hashCode() * 31 + this.email.hashCode()) * 31;
        hash = (hash + this.label.hashCode()) * 31;
        hash = (hash + this.password.hashCode()) * 31;
        hash = (hash + this.incoming.hashCode()) * 31;
        hash = (hash + this.outgoing.hashCode()) * 31;
        hash = ((hash + this.protocol.hashCode()) * 31);
        hash = (hash + java.lang.Integer.hashCode(this.receivePort)) * 31;
        hash = (hash + java.lang.Integer.hashCode(this.sendPort)) * 31;
        hash = ((hash + this.receiveSecurity.hashCode()) * 31);
        hash = ((hash + this.sendSecurity.hashCode()) * 31);
        hash = (hash + this.username.hashCode()) * 31;
        hash = (hash + this.smtpUsername.hashCode()) * 31;
        hash = (hash + this.smtpPassword.hashCode()) * 31;
        hash = (hash + java.lang.Long.hashCode(this.color)) * 31;
        hash = (hash + java.lang.Integer.hashCode(this.interval)) * 31;
        hash = ((hash + (this.notifications ? 1231 : 1237)) * 31);
        hash = ((hash + (this.lockPreview ? 1231 : 1237)) * 31);
        hash = ((hash + (this.sound ? 1231 : 1237)) * 31);
        hash = ((hash + (this.vibration ? 1231 : 1237)) * 31);
        hash = (hash + this.soundUri.hashCode()) * 31;
        hash = ((hash + this.signatures.hashCode()) * 31);
        hash = (hash + java.lang.Integer.hashCode(this.defaultSignature)) * 31;
        hash = (hash + this.autoCc.hashCode()) * 31;
        hash = (hash + this.autoBcc.hashCode()) * 31;
        hash = (hash + this.root.hashCode()) * 31;
        hash = (hash + this.sentFolder.hashCode()) * 31;
        hash = (hash + this.trashFolder.hashCode()) * 31;
        hash = (hash + this.draftsFolder.hashCode()) * 31;
        hash = (hash + this.inboxFolder.hashCode()) * 31;
        hash = (hash + this.junkFolder.hashCode()) * 31;
        hash = (hash + this.archiveFolder.hashCode()) * 31;
        hash = ((hash + this.visibleRoles.hashCode()) * 31);
        hash = ((hash + this.extraFolders.hashCode()) * 31);
        hash = ((hash + this.messageDisplay.hashCode()) * 31);
        hash = ((hash + this.hiddenFolders.hashCode()) * 31);
        Set notificationFolders = this.notificationFolders;
        // notificationFolders is the only field checked for null here and then contributes 0.
        // Every other object field is dereferenced directly, so it must be non-null when hashCode
        // runs.
        hash = (hash + ((notificationFolders != null) ? notificationFolders.hashCode() : 0)) * 31;
        hash = ((hash + this.filters.hashCode()) * 31);
        hash = ((hash + this.folderOrder.hashCode()) * 31);
        hash = ((hash + this.autoSignatures.hashCode()) * 31);
        hash = (hash + this.signaturePosition.hashCode()) * 31;
        hash = (hash + this.senderName.hashCode()) * 31;
        hash = (hash + this.authProvider.hashCode()) * 31;
        return hash + this.cloudAccountId.hashCode();
    }

    @Override
    public String toString()
    {
        // Writes every field as name=value in constructor order inside "Account(...)"; the
        // identifier is labelled id rather than accountId.
        StringBuilder sb = new StringBuilder("Account(id=");
        sb.append(this.accountId);
        sb.append(", email=");
        sb.append(this.email);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", password=");
        sb.append(this.password);
        sb.append(", incoming=");
        sb.append(this.incoming);
        sb.append(", outgoing=");
        sb.append(this.outgoing);
        sb.append(", protocol=");
        sb.append(this.protocol);
        sb.append(", receivePort=");
        sb.append(this.receivePort);
        sb.append(", sendPort=");
        sb.append(this.sendPort);
        sb.append(", receiveSecurity=");
        sb.append(this.receiveSecurity);
        sb.append(", sendSecurity=");
        sb.append(this.sendSecurity);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", smtpUsername=");
        sb.append(this.smtpUsername);
        sb.append(", smtpPassword=");
        sb.append(this.smtpPassword);
        sb.append(", color=");
        sb.append(this.color);
        sb.append(", interval=");
        sb.append(this.interval);
        sb.append(", notifications=");
        sb.append(this.notifications);
        sb.append(", lockPreview=");
        sb.append(this.lockPreview);
        sb.append(", sound=");
        sb.append(this.sound);
        sb.append(", vibration=");
        sb.append(this.vibration);
        sb.append(", soundUri=");
        sb.append(this.soundUri);
        sb.append(", signatures=");
        sb.append(this.signatures);
        sb.append(", defaultSignature=");
        sb.append(this.defaultSignature);
        sb.append(", autoCc=");
        sb.append(this.autoCc);
        sb.append(", autoBcc=");
        sb.append(this.autoBcc);
        sb.append(", root=");
        sb.append(this.root);
        sb.append(", sentFolder=");
        sb.append(this.sentFolder);
        sb.append(", trashFolder=");
        sb.append(this.trashFolder);
        sb.append(", draftsFolder=");
        sb.append(this.draftsFolder);
        sb.append(", inboxFolder=");
        sb.append(this.inboxFolder);
        sb.append(", junkFolder=");
        sb.append(this.junkFolder);
        sb.append(", archiveFolder=");
        sb.append(this.archiveFolder);
        sb.append(", visibleRoles=");
        sb.append(this.visibleRoles);
        sb.append(", extraFolders=");
        sb.append(this.extraFolders);
        sb.append(", messageDisplay=");
        sb.append(this.messageDisplay);
        sb.append(", hiddenFolders=");
        sb.append(this.hiddenFolders);
        sb.append(", notificationFolders=");
        sb.append(this.notificationFolders);
        sb.append(", filters=");
        sb.append(this.filters);
        sb.append(", folderOrder=");
        sb.append(this.folderOrder);
        sb.append(", autoSignatures=");
        sb.append(this.autoSignatures);
        sb.append(", signaturePosition=");
        sb.append(this.signaturePosition);
        sb.append(", senderName=");
        sb.append(this.senderName);
        sb.append(", authProvider=");
        sb.append(this.authProvider);
        sb.append(", cloudAccountId=");
        sb.append(this.cloudAccountId);
        sb.append(")");
        return sb.toString();
    }

    // Bit 0x2000000 of mask replaces the given root with "INBOX".
    public Account(String root, int mask)
    {
        // Builds a default account with a new random UUID as id and empty strings for credentials
        // and hosts. It uses IMAP with receive port 993 and send port 465, both with TLS, and
        // interval 5. Notifications, sound and vibration are on and lock preview is off. It sets
        // standard folder names, makes every FolderRole visible, and uses text display,
        // authProvider "password" and signature position "bottom". Other bits of mask have no
        // effect.
        this(UUID.randomUUID().toString(), "", "", "", "", "", ProtocolType.IMAP, 993, 465, SecurityMode.TLS, SecurityMode.TLS, "", "", "", (long) 4280519555L, 5, true, false, true, true, "", a.a_2.p0(""), 0, "", "", (mask & 33554432) != 0 ? "INBOX" : root, "Sent", "Trash", "Drafts", "INBOX", "Junk", "Archive", kotlin.collections.CollectionsKt.toSet(FolderRole.ENTRIES), kotlin.collections.EmptySet.INSTANCE, MessageDisplay.TEXT, kotlin.collections.EmptySet.INSTANCE, null, m4.t_2.c, m4.t_2.c, kotlin.collections.EmptySet.INSTANCE, "bottom", "", "password", "");
    }
}
