/*
 * Immutable pair of a label string and an updatedAt long.
 */
package app.mail3;

public final class StampedKey {
    public final String label;
    public final long updatedAt;

    public StampedKey(String label, long updatedAt) {
        this.label = label;
        this.updatedAt = updatedAt;
    }
}
