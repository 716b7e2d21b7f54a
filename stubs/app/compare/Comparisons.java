// Stand-in name for Kotlin's kotlin.comparisons.ComparisonsKt (R8 renamed it in the app): delegates to it.
package app.compare;

public final class Comparisons {
    private Comparisons() {
    }

    public static <T extends Comparable<?>> int compareValues(T a, T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
