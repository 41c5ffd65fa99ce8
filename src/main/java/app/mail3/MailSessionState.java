package app.mail3;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Per-session state. open and disposed are volatile so other threads see changes without
 * holding lock.
 */
public final class MailSessionState {
   public volatile boolean open;
   public int cachedBytes;
   public final LinkedHashMap entries;
   public volatile boolean disposed;
   public final LinkedHashSet keys;
   public final Object lock;

   public MailSessionState() {
      // touches the fetcher so it is initialized first
      MailImageFetcher fetcher = MailImageFetcher.INSTANCE;
      // Both collections keep insertion order.
      this.entries = new LinkedHashMap();
      this.keys = new LinkedHashSet();
      this.lock = new Object();
   }
}
