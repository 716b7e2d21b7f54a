/*
 * Runs a fixed list of audio processors as a pipeline. applyProcessors configures each processor
 * in list order, handing the output format of each active one to the next as its input.
 * rebuildBuffers then flushes every processor and keeps only the active ones. drain pushes data
 * through those stages: stage i reads the unread output of stage i-1, and stage 0 reads the
 * caller's buffer. outputBuffers holds one pending output per active stage, so rebuildBuffers must
 * run after configuration and before drain or isEnded.
 */
package app.audio;

import androidx.media3.common.util.Assertions;
import com.google.common.collect.ImmutableList;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class AudioProcessorChain
{
    /**
     * Every processor in configuration order, including ones that end up inactive; equals and
     * hashCode are based on this list alone.
     */
    public final ImmutableList processors;

    /**
     * Processors that reported isActive at the last rebuildBuffers, in list order; index i here
     * always matches outputBuffers[i].
     */
    public final ArrayList activeProcessors;

    /**
     * Starts as an empty array, so lastIndex() is -1 and every loop over stages runs zero times
     * until rebuildBuffers fills it.
     */
    public ByteBuffer[] outputBuffers;

    public boolean inputEnded;

    public final int lastIndex() {
        return (outputBuffers.length - 1);
    }

    /**
     * Throws for a NOT_SET input. An inactive processor's returned format is ignored, so the
     * format flows past it unchanged: with A active (44100 to 48000) and B inactive after it, the
     * result is 48000.
     */
    public final AudioFormat applyProcessors(AudioFormat audioFormat) throws AudioFormatException {
        if (audioFormat.equals(AudioFormat.NOT_SET)) {
            throw new AudioFormatException(audioFormat);
        }
        AudioFormat processorAudioFormat = audioFormat;
        for (int processorI = 0; processorI < this.processors.size(); ++processorI) {
            final AudioProcessor audioProcessor = (AudioProcessor) this.processors.get(processorI);
            final AudioFormat configure = audioProcessor.configure(processorAudioFormat);
            if (audioProcessor.isActive()) {
                // An active processor must report a concrete format, otherwise later processors
                // would be configured with NOT_SET.
                Assertions.checkState(!configure.equals(AudioFormat.NOT_SET));
                processorAudioFormat = configure;
            }
        }
        return processorAudioFormat;
    }

    public final void rebuildBuffers() {
        activeProcessors.clear();
        inputEnded = false;
        for (int processorI = 0; processorI < processors.size(); ++processorI) {
            final AudioProcessor audioProcessor = (AudioProcessor) processors.get(processorI);
            // Every processor is flushed, active or not, so stale output and end-of-stream flags
            // are cleared before the active set is rebuilt.
            audioProcessor.flush();
            if (audioProcessor.isActive()) {
                activeProcessors.add(audioProcessor);
            }
        }
        outputBuffers = new ByteBuffer[activeProcessors.size()];
        for (int processorI = 0; processorI <= lastIndex(); ++processorI) {
            outputBuffers[processorI] = ((AudioProcessor) activeProcessors.get(processorI)).getOutput();
        }
    }

    /**
     * A stage is fed only once the next stage has fully read its previous output, so unread output
     * is never replaced. When the caller's buffer is used up, stage 0 gets EMPTY_BUFFER.
     */
    public final void drain(ByteBuffer input) {
        boolean progressed = true;
        // Keep feeding each stage from the previous one until no stage consumes or produces data.
        while (progressed) {
            progressed = false;
            for (int processorI = 0; processorI <= lastIndex(); ++processorI) {
                if (!outputBuffers[processorI].hasRemaining()) {
                    final AudioProcessor audioProcessor = (AudioProcessor) activeProcessors.get(processorI);
                    // Once a stage has ended and its output is read, end-of-stream passes to the
                    // next stage; the last stage has no successor to notify.
                    if (audioProcessor.isEnded()) {
                        if (!outputBuffers[processorI].hasRemaining() && processorI < lastIndex()) {
                            ((AudioProcessor) activeProcessors.get(processorI + 1)).queueEndOfStream();
                        }
                    } else {
                        ByteBuffer processorInput;
                        if (processorI > 0) {
                            processorInput = outputBuffers[processorI - 1];
                        } else if (input.hasRemaining()) {
                            processorInput = input;
                        } else {
                            processorInput = AudioProcessor.EMPTY_BUFFER;
                        }
                        final long remainingBefore = processorInput.remaining();
                        audioProcessor.queueInput(processorInput);
                        outputBuffers[processorI] = audioProcessor.getOutput();
                        // Progress means bytes were consumed or output appeared: input going from
                        // 100 to 60 remaining bytes counts even if no output was produced yet.
                        final boolean madeProgress = remainingBefore - processorInput.remaining() > 0L || outputBuffers[processorI].hasRemaining();
                        progressed |= madeProgress;
                    }
                }
            }
        }
    }

    public final boolean isEnded() {
        // True only when inputEnded is set, the last active stage has ended, and its final output
        // buffer has been read out.
        return inputEnded && ((AudioProcessor) activeProcessors.get(lastIndex())).isEnded() && !outputBuffers[lastIndex()].hasRemaining();
    }

    public final boolean hasProcessors() {
        return !activeProcessors.isEmpty();
    }

    public AudioProcessorChain(ImmutableList processors) {
        this.processors = processors;
        activeProcessors = new ArrayList();
        outputBuffers = new ByteBuffer[0];
        inputEnded = false;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two chains are equal when they hold the same processor instances in the same order,
        // compared by reference rather than by equals.
        if (this == obj) return true;
        if (!(obj instanceof AudioProcessorChain)) return false;

        AudioProcessorChain other = (AudioProcessorChain) obj;

        if (this.processors.size() != other.processors.size()) return false;

        for (int i = 0; i < processors.size(); i++) {
            if (this.processors.get(i) != other.processors.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.processors.hashCode();
    }
}
