/*
 * Creates named daemon threads for mail background work, so these threads do not keep the JVM
 * running on their own.
 */
package app.mail3;

import java.util.concurrent.ThreadFactory;

public final class MailThreadFactory implements ThreadFactory {
    public final int kind;

    public MailThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                Thread t0 = new Thread(r, "mail-idle-close");
                t0.setDaemon(true);
                return t0;
            // Any kind other than 0 gives a thread named mail-timeout.
            default:
                Thread t1 = new Thread(r, "mail-timeout");
                t1.setDaemon(true);
                return t1;
        }
    }
}
