// Stand-in for kotlin.collections.CollectionsKt's @PublishedApi throwIndexOverflow().
package checks;

public final class IndexChecks {
    private IndexChecks() {
    }

    public static void throwIndexOverflow() {
        kotlin.collections.CollectionsKt.throwIndexOverflow();
    }
}
