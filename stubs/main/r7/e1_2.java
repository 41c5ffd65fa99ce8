// Plain stand-in for an unidentified library type: array element type of an uncalled MailFolderBridge constructor; no members used.
package r7;

public final class e1_2 {
    private e1_2() {
    }
}
