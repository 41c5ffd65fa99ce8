/*
 * Mutable holder pairing a cached value with its deadline, Deferred lock and volatile stamp.
 */
package app.mail3;

public final class CachedValue {
    public Long deadline;
    public kotlinx.coroutines.Deferred lock;
    public volatile long stamp;
    public Object value;
}
