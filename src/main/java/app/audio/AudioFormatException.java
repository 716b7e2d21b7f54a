package app.audio;

/** Thrown when a processor or chain cannot take the given input format. */
public final class AudioFormatException extends Exception {
    public AudioFormatException(AudioFormat inputFormat) {
        super("Unhandled input format: " + inputFormat);
    }
}
