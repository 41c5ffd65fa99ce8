/*
 * Account mail protocol; RetryingFetch only contacts the server for IMAP.
 */
package app.mail3;

public enum ProtocolType {
    IMAP, POP3;
}
