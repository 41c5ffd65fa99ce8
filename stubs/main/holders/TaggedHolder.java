// Plain stand-in for an unidentified library class built by DynamicHolder kind 17 (a library copy role): constructor (byte, int) only.
package holders;

public final class TaggedHolder {
    public TaggedHolder(byte tag, int kind) {
    }
}
