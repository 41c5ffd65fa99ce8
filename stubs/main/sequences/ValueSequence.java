// Stand-in for kotlin.sequences.Sequence (the type SequencesKt.asSequence returns).
package sequences;

public interface ValueSequence<T> extends kotlin.sequences.Sequence<T> {
}
