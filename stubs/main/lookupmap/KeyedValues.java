// Plain stand-in for an unidentified library map-like type that DynamicHolder's ValueSource role hands on to: valueFor(key, fallback).
package lookupmap;

public interface KeyedValues {
    Object valueFor(lookup.ValueKey key, Object fallback);
}
