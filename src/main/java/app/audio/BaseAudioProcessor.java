/*
 * Holds the format and buffer state common to processors and leaves the format decision and the
 * hooks to subclasses. configure stores the input format and asks onConfigure for the output
 * format; a NOT_SET output marks the processor inactive. A subclass writes into the buffer
 * returned by replaceOutputBuffer, and getOutput hands that buffer out once before reverting to
 * EMPTY_BUFFER. flush and reset clear per-stream state before calling onFlush or onReset, so the
 * hooks see the updated fields.
 */
package app.audio;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
    public boolean inputEnded;
    public AudioFormat inputFormat;
    public AudioFormat outputFormat;
    public AudioFormat pendingInputFormat;
    public AudioFormat pendingOutputFormat;
    public ByteBuffer buffer;
    public ByteBuffer outputBuffer;

    public abstract AudioFormat onConfigure(AudioFormat audioFormat) throws AudioFormatException;

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer output = this.outputBuffer;
        // Handing the buffer out only once means isEnded becomes true only after the caller has
        // taken the last output.
        this.outputBuffer = EMPTY_BUFFER;
        return output;
    }

    @Override
    public final void queueEndOfStream() {
        this.inputEnded = true;
        onQueueEnd();
    }

    @Override
    public boolean isEnded() {
        // Requires both a queued end-of-stream and that the last output was already collected
        // through getOutput.
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public boolean isActive() {
        return outputFormat != AudioFormat.NOT_SET;
    }

    /**
     * Reuses the current buffer when its capacity is at least size, clearing it; otherwise
     * allocates a direct, native-order buffer of exactly size bytes. Either way the result also
     * becomes the pending output.
     */
    public final ByteBuffer replaceOutputBuffer(int size) {
        if (buffer.capacity() < size) {
            this.buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) this.buffer).clear();
        }
        this.outputBuffer = this.buffer;
        return this.buffer;
    }

    @Override
    public final AudioFormat configure(AudioFormat inputFormat)
            throws AudioFormatException {
        this.inputFormat = inputFormat;
        outputFormat = onConfigure(inputFormat);
        return isActive() ? outputFormat : AudioFormat.NOT_SET;
    }

    public void onQueueEnd() {
    }

    @Override
    public final void flush() {
        this.outputBuffer = EMPTY_BUFFER;
        this.inputEnded = false;
        this.pendingInputFormat = this.inputFormat;
        this.pendingOutputFormat = this.outputFormat;
        onFlush();
    }

    public void onFlush() {
    }

    @Override
    public final void reset() {
        flush();
        this.buffer = EMPTY_BUFFER;
        this.inputFormat = AudioFormat.NOT_SET;
        this.outputFormat = AudioFormat.NOT_SET;
        this.pendingInputFormat = AudioFormat.NOT_SET;
        this.pendingOutputFormat = AudioFormat.NOT_SET;
        onReset();
    }

    public void onReset() {
    }

    public BaseAudioProcessor() {
        this.buffer = EMPTY_BUFFER;
        this.outputBuffer = EMPTY_BUFFER;
        this.inputFormat = AudioFormat.NOT_SET;
        this.outputFormat = AudioFormat.NOT_SET;
        this.pendingInputFormat = AudioFormat.NOT_SET;
        this.pendingOutputFormat = AudioFormat.NOT_SET;
    }
}
