package app.format;

/** Shared tail of the toString() methods: appends a long and a suffix. */
public final class LongAppender {
    private LongAppender() {
    }

    public static String finish(StringBuilder builder, long value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
