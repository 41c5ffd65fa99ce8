/*
 * Wraps a raw int word array as an ec.FieldElement, keeping the given array rather than a copy.
 */
package crypto.sm9;

import ec.FieldElement;

public final class FieldElementHolder implements FieldElement {
    public final int[] words;

    public FieldElementHolder(int[] words) {
        this.words = words;
    }
}
