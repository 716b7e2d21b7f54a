package app.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** One stage of PCM processing: configured with an input format, fed buffers, read for output. */
public interface AudioProcessor {
    /** Empty output: nothing is pending. */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /** Returns the output format, or NOT_SET when this processor leaves the audio unchanged. */
    AudioFormat configure(AudioFormat inputFormat) throws AudioFormatException;

    boolean isActive();

    /** Consumes as much of inputBuffer as it can; the result is read with getOutput. */
    void queueInput(ByteBuffer inputBuffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    boolean isEnded();

    void flush();

    void reset();
}
