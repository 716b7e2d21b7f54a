// Stand-in for media3's Assertions: the state assertion of the audio parts.
package androidx.media3.common.util;

public final class Assertions {
    private Assertions() {
    }

    /** Throws IllegalStateException when the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
