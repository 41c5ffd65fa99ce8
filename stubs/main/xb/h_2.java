// Plain stand-in for the type of a spilled local (L$4) of ApiHandler.toMessageJson's continuation (MailSyncContinuation): nothing here reads it and the suspend function is not in the sources, so its real type is unknown.
package xb;

public final class h_2 {
    private h_2() {
    }
}
