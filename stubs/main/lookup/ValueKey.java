// Plain stand-in for an unidentified library key type (DynamicHolder's ValueSource role, a library copy): no members used.
package lookup;

public interface ValueKey {
}
