package app.text;

/** Shared tail of the toString() methods: appends an int and a suffix. */
public final class IntAppender {
    private IntAppender() {
    }

    public static String finish(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
