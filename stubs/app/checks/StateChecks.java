// Stand-in for media3's Assertions.checkState (R8-renamed app.checks.StateChecks): state assertions of the audio parts.
package app.checks;

public final class StateChecks {
    private StateChecks() {
    }

    /** Throws IllegalStateException when the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
