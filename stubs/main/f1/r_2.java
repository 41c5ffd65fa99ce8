// Plain stand-in for compose-ui's internal PointerInteropFilter.DispatchToViewState (dead copy in MailFolderBridge).
package f1;

public enum r_2 {
    Dispatching,
    NotDispatching
}
