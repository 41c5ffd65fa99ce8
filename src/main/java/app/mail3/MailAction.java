/*
 * Six message operations: marking read or unread, moving, trashing, restoring and deleting.
 */
package app.mail3;

public enum MailAction {
    READ,
    UNREAD,
    MOVE,
    TRASH,
    RESTORE,
    DELETE
}
