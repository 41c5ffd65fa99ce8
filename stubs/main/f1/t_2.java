// Plain stand-in for compose-ui's internal PointerInteropFilter: c -> disallowIntercept (dead copy in MailFolderBridge).
package f1;

public final class t_2 {
    public boolean c;
}
