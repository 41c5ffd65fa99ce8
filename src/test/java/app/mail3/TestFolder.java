/*
 * In-memory Folder and UIDFolder for tests: it reports the permanentFlags and validity that a test
 * sets, and looks messages up by UID in byUid. It always claims to exist and be open. Most other
 * operations do nothing and return null, false or -1. The imap Store from a fresh session only
 * satisfies the Folder constructor and is never connected here.
 */
package app.mail3;

import jakarta.mail.*;
import java.util.*;

/** Test helper: an in-memory folder with set permanent flags, UID validity and messages by UID. */
final class TestFolder extends Folder implements UIDFolder {
    final String fullName;
    final Flags permanentFlags = new Flags();
    /**
     * Insertion-ordered; getMessageCount reports its size.
     */
    final Map<Long, Message> byUid = new LinkedHashMap<>();
    long validity;

    TestFolder(String fullName) throws MessagingException {
        super(Session.getInstance(new Properties()).getStore("imap"));
        this.fullName = fullName;
    }

    public String getName() { return fullName; }
    public String getFullName() { return fullName; }
    public Folder getParent() { return null; }
    public boolean exists() { return true; }
    public Folder[] list(String p) { return null; }
    public char getSeparator() { return '/'; }
    public int getType() { return HOLDS_MESSAGES; }
    public boolean create(int t) { return false; }
    public boolean hasNewMessages() { return false; }
    public Folder getFolder(String n) { return null; }
    public boolean delete(boolean r) { return false; }
    public boolean renameTo(Folder f) { return false; }
    public void open(int m) { }
    public void close(boolean e) { }
    public boolean isOpen() { return true; }
    public Flags getPermanentFlags() { return permanentFlags; }
    public int getMessageCount() { return byUid.size(); }
    public Message getMessage(int n) { return null; }
    public void appendMessages(Message[] m) { }
    public Message[] expunge() { return null; }
    public long getUIDValidity() { return validity; }
    public Message getMessageByUID(long uid) { return byUid.get(uid); }
    public Message[] getMessagesByUID(long s, long e) { return null; }
    public long getUIDNext() { return -1; }

    public Message[] getMessagesByUID(long[] uids) {
        // An unknown UID gives null at that position in the result array.
        return Arrays.stream(uids).mapToObj(byUid::get).toArray(Message[]::new);
    }

    public long getUID(Message m) {
        // Matches by identity, not equals; returns -1 for a message that is not held, and the
        // first UID in insertion order if the same message appears twice.
        return byUid.entrySet().stream().filter(e -> e.getValue() == m).mapToLong(Map.Entry::getKey).findFirst().orElse(-1);
    }
}
