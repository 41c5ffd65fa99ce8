// Plain stand-in for an unidentified library interface implemented by DynamicHolder (a library copy role): valueFor(key, fallback).
package lookup;

public interface ValueSource {
    Object valueFor(ValueKey key, Object fallback);
}
