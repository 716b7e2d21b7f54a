/*
 * Stretches interleaved 16-bit audio in two stages inside processChunk. When speed/pitch differs
 * from one, it searches a window of pending input for the pitch period and drops or repeats whole
 * periods, blending each seam with overlapAdd. When rateScale*pitch differs from one, the frames
 * just produced move to resampleBuffer and are linearly interpolated back into outputBuffer. Input
 * is read from inputBuffer up to pendingInputCount and results collect in outputBuffer up to
 * outputFrameCount. Leftover input, pending copies, phases and the last period carry over between
 * calls.
 */
package app.audio;

import java.util.Arrays;

import androidx.media3.common.util.Assertions;

/* Changes speed by pitch-period overlap-add, then changes rate by linear interpolation. */
public final class TimeStretcher {
    public final float speed;
    public final float pitch;

    public final int channelCount;

    public final int sampleRate;

    public final int minPeriod;

    public final int maxPeriod;

    public final float rateScale;

    /**
     * Twice maxPeriod, so a search comparing two spans of up to maxPeriod frames stays inside one
     * window.
     */
    public final int windowSize;

    public final short[] downSampleBuffer;

    public short[] inputBuffer;

    public short[] outputBuffer;

    /**
     * Frames awaiting interpolation; one trailing frame stays between calls as the left neighbour
     * for the next chunk.
     */
    public short[] resampleBuffer;

    /**
     * Valid frames at the front of outputBuffer; as in every buffer here, a sample's index is
     * frame * channelCount + channel.
     */
    public int outputFrameCount;

    public int pendingInputCount;

    public int resampleFrameCount;

    /**
     * Interpolation phases kept across calls. outputPhase counts positions stepped over within a
     * cycle of sampleRate, inputPhase counts frames written within a cycle of newRate, and both
     * return to zero together.
     */
    public int inputPhase;

    public int outputPhase;

    /**
     * Frames still to copy unchanged after a period step when speed/pitch lies between 0.5 and 2;
     * may exceed a window, so it can span several passes and calls.
     */
    public int pendingCopyFrames;

    /**
     * Together with minDiff, maxDiff and prevMinDiff, records the previous search's outcome for
     * deciding whether to keep that period.
     */
    public int lastPeriod;

    public int maxDiff;

    public int minDiff;

    public int prevMinDiff;

    public final void processChunk() {
        // The count before this call marks where newly produced frames begin, which the resampling
        // stage needs.
        int outputFrameCount = this.outputFrameCount;
        final float speed = this.speed;
        final float pitch = this.pitch;
        final float incrementDelta = speed / pitch;
        final float rateScaleDelta = this.rateScale * pitch;
        int sampleRate = this.sampleRate;

        int channelCount = this.channelCount;
        // Within 1e-5 of one, all pending input passes straight to the output and no window is
        // required.
        if (!((double) incrementDelta > 1.00001D) && !((double) incrementDelta < 0.99999D)) {
            this.appendInput(this.inputBuffer, 0, this.pendingInputCount);
            this.pendingInputCount = 0;
        } else {
            final int pendingInputCount = this.pendingInputCount;
            if (pendingInputCount >= this.windowSize) {
                int inputDelta = 0;

                // Each pass either copies pending frames or does one period step; passes repeat
                // while a full window remains past inputDelta.
                do {
                    if (this.pendingCopyFrames > 0) {
                        final int chunkSize = Math.min(this.windowSize, this.pendingCopyFrames);
                        this.appendInput(this.inputBuffer, inputDelta, chunkSize);
                        this.pendingCopyFrames -= chunkSize;

                        inputDelta += chunkSize;
                    } else {
                        final int skip;
                        if (sampleRate > 4000) {
                            // The coarse search runs at about 4000 values per second: skip is 11
                            // at 44100 and 1 at any rate up to 7999.
                            skip = sampleRate / 4000;
                        } else {
                            skip = 1;
                        }

                        int minPeriod = this.minPeriod;
                        int maxPeriod = this.maxPeriod;

                        int period;
                        if (channelCount == 1 && skip == 1) {
                            period = this.findPitchPeriod(this.inputBuffer, inputDelta, minPeriod, maxPeriod);
                        } else {
                            // Coarse search on down-sampled input, then refine around the result.
                            this.downSampleInput(this.inputBuffer, inputDelta, skip);
                            period = this.findPitchPeriod(this.downSampleBuffer, 0, minPeriod / skip, maxPeriod / skip);
                            if (skip != 1) {
                                // The refined range is period*skip ± 4*skip, each bound kept only
                                // if it lies inside the original range: coarse period 40 with skip
                                // 11 gives 396 to 484.
                                final int scaledPeriod = period * skip;
                                final int margin = skip * 4;
                                final int lowerBound = scaledPeriod - margin;
                                final int upperBound = scaledPeriod + margin;

                                if (lowerBound >= minPeriod) {
                                    minPeriod = lowerBound;
                                }

                                if (upperBound <= maxPeriod) {
                                    maxPeriod = upperBound;
                                }

                                if (channelCount == 1) {
                                    period = this.findPitchPeriod(this.inputBuffer, inputDelta, minPeriod, maxPeriod);
                                } else {
                                    // Multichannel input is averaged to mono without skipping
                                    // before the refined search.
                                    this.downSampleInput(this.inputBuffer, inputDelta, 1);
                                    period = this.findPitchPeriod(this.downSampleBuffer, 0, minPeriod, maxPeriod);
                                }
                            }
                        }

                        final int chosenPeriod;
                        // The previous period is kept only when this match is weak (maxDiff at
                        // most three times minDiff) and minDiff grew by more than half:
                        // prevMinDiff 100, minDiff 160 and maxDiff 400 keep lastPeriod.
                        if (this.minDiff == 0 || this.lastPeriod == 0 || this.maxDiff > this.minDiff * 3 || this.minDiff * 2 <= this.prevMinDiff * 3) {
                            chosenPeriod = period;
                        } else {
                            chosenPeriod = this.lastPeriod;
                        }
                        this.prevMinDiff = this.minDiff;
                        this.lastPeriod = period;

                        int newFrames;
                        if ((double) incrementDelta > 1.0) {
                            if (incrementDelta >= 2.0f) {
                                // Speeding up consumes period+newFrames frames and outputs
                                // newFrames: increment 3 with period 200 gives 100 frames out for
                                // 300 in.
                                newFrames = (int) (chosenPeriod / (incrementDelta - 1.0f));
                            } else {
                                // Between 1 and 2, straight copies follow: increment 1.5 with
                                // period 200 blends 400 frames into 200, then copies 200, so 600
                                // go in and 400 come out.
                                this.pendingCopyFrames = (int) ((2.0f - incrementDelta) * chosenPeriod / (incrementDelta - 1.0f));
                                newFrames = chosenPeriod;
                            }
                            this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrameCount, newFrames);
                            overlapAdd(newFrames, this.channelCount, this.outputBuffer, this.outputFrameCount, this.inputBuffer, inputDelta, this.inputBuffer, inputDelta + chosenPeriod);
                            this.outputFrameCount += newFrames;
                            inputDelta = chosenPeriod + newFrames + inputDelta;
                        } else {
                            if (incrementDelta < 0.5f) {
                                // Slowing down outputs period+newFrames and consumes newFrames:
                                // increment 0.25 with period 300 gives newFrames 100, so 400 come
                                // out for 100 in.
                                newFrames = (int) (chosenPeriod * incrementDelta / (1.0f - incrementDelta));
                            } else {
                                // From 0.5 to 1, straight copies follow: increment 0.75 with
                                // period 200 gives pendingCopyFrames 400, so 600 go in and 800
                                // come out.
                                this.pendingCopyFrames = (int) ((2.0f * incrementDelta - 1.0f) * chosenPeriod / (1.0f - incrementDelta));
                                newFrames = chosenPeriod;
                            }
                            this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrameCount, chosenPeriod + newFrames);
                            System.arraycopy(this.inputBuffer, inputDelta * channelCount, this.outputBuffer, this.outputFrameCount * channelCount, chosenPeriod * channelCount);
                            // The added frames blend the following period back into the one just
                            // copied, which repeats that stretch of input.
                            overlapAdd(newFrames, this.channelCount, this.outputBuffer, this.outputFrameCount + chosenPeriod, this.inputBuffer, inputDelta + chosenPeriod, this.inputBuffer, inputDelta);
                            this.outputFrameCount += chosenPeriod + newFrames;
                            inputDelta += newFrames;
                        }
                    }
                } while (inputDelta + this.windowSize <= pendingInputCount);

                final int remainingFrames = this.pendingInputCount - inputDelta;
                // Unconsumed frames move to the front, so pending input always starts at index 0.
                System.arraycopy(this.inputBuffer, inputDelta * channelCount, this.inputBuffer, 0, remainingFrames * channelCount);
                this.pendingInputCount = remainingFrames;
            }
        }

        if (rateScaleDelta != 1.0f && this.outputFrameCount != outputFrameCount) {
            int newRate;
            // Both rates are halved together until each is at most 16384, which keeps products
            // like outputPhase*newRate within int range; sampleRate 48000 with newRate 24000 ends
            // at 12000 and 6000.
            for (newRate = (int) (sampleRate / rateScaleDelta); newRate > 16384 || sampleRate > 16384; newRate /= 2, sampleRate /= 2) {
            }

            final int newFrames = this.outputFrameCount - outputFrameCount;
            this.resampleBuffer = this.ensureCapacity(this.resampleBuffer, this.resampleFrameCount, newFrames);
            // New frames go into resampleBuffer after any held frame, and outputFrameCount drops
            // back so the interpolated frames overwrite them.
            System.arraycopy(this.outputBuffer, outputFrameCount * channelCount, this.resampleBuffer, this.resampleFrameCount * channelCount, newFrames * channelCount);
            this.outputFrameCount = outputFrameCount;
            this.resampleFrameCount += newFrames;

            int position = 0;
            int resampleFrameCount;
            int lastPosition;
            while (true) {
                resampleFrameCount = this.resampleFrameCount;
                lastPosition = resampleFrameCount - 1;
                // Stops one position short of the end, because each step needs a right neighbour.
                if (position >= lastPosition) {
                    break;
                }
                int outputPhase;
                int inputPhase;
                while (true) {
                    outputPhase = this.outputPhase + 1;
                    inputPhase = this.inputPhase;
                    // Writes frames while (outputPhase+1)*newRate exceeds inputPhase*sampleRate;
                    // with newRate 6000 and sampleRate 12000 that is one frame per two positions.
                    if (outputPhase * newRate <= inputPhase * sampleRate) {
                        break;
                    }

                    this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrameCount, 1);
                    for (int channel = 0; channel < channelCount; ++channel) {
                        final short[] outputBuffer = this.outputBuffer;
                        final int outputIndex = this.outputFrameCount * channelCount + channel;
                        final short[] resampleBuffer = this.resampleBuffer;
                        final int inputIndex = position * channelCount + channel;
                        final short left = resampleBuffer[inputIndex];
                        final short right = resampleBuffer[inputIndex + channelCount];
                        final int inputOffset = this.inputPhase * sampleRate;
                        final int oldPhase = this.outputPhase;
                        final int rightPosition = (oldPhase + 1) * newRate;
                        final int ratio = rightPosition - inputOffset;
                        final int width = rightPosition - oldPhase * newRate;
                        // The weights depend on where the frame falls between the two positions:
                        // left gets ratio/width and right the rest, where width equals newRate.
                        outputBuffer[outputIndex] = (short) (((width - ratio) * right + left * ratio) / width);
                    }
                    ++this.inputPhase;
                    ++this.outputFrameCount;
                }
                this.outputPhase = outputPhase;
                // A full cycle of sampleRate positions yields exactly newRate frames, so both
                // phases reset and stay small.
                if (outputPhase == sampleRate) {
                    this.outputPhase = 0;
                    Assertions.checkState(inputPhase == newRate);
                    this.inputPhase = 0;
                }
                ++position;
            }
            if (lastPosition == 0) {
                return;
            }
            // Keeps the last frame at the front as the next chunk's left neighbour.
            System.arraycopy(this.resampleBuffer, lastPosition * channelCount, this.resampleBuffer, 0, (resampleFrameCount - lastPosition) * channelCount);
            this.resampleFrameCount -= lastPosition;
        }
    }

    public final void appendInput(final short[] source, final int position, final int frameCount) {
        this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrameCount, frameCount);
        System.arraycopy(source, position * this.channelCount, this.outputBuffer, this.outputFrameCount * this.channelCount, frameCount * this.channelCount);
        this.outputFrameCount += frameCount;
    }

    /* Returns the period with the smallest average difference; records the smallest and largest differences. */
    public final int findPitchPeriod(final short[] samples, final int position, int period, final int maxPeriod) {
        final int start = position * this.channelCount;
        int minDiff = 1;
        int maxDiff = 0;
        // These start values guarantee that the first period becomes best (diff*0 is never above
        // period) and that any nonzero difference becomes worst; if every difference is zero,
        // worstPeriod stays 255.
        int worstPeriod = 255;
        int bestPeriod = 0;

        for (; period <= maxPeriod; ++period) {
            int diff = 0;
            for (int k = 0; k < period; ++k) {
                diff += Math.abs(samples[start + k] - samples[start + period + k]);
            }

            // Compares diff/period with minDiff/bestPeriod by cross-multiplying, which avoids
            // division; on a tie the shorter period stays.
            if (diff * bestPeriod < minDiff * period) {
                bestPeriod = period;
                minDiff = diff;
            }

            if (diff * worstPeriod > maxDiff * period) {
                worstPeriod = period;
                maxDiff = diff;
            }
        }

        // Stored as average difference per frame, the form that processChunk's period choice
        // compares.
        this.minDiff = minDiff / bestPeriod;
        this.maxDiff = maxDiff / worstPeriod;

        return bestPeriod;
    }

    /* Averages groups of skip frames (all channels) into downSampleBuffer. */
    public final void downSampleInput(final short[] samples, final int position, final int skip) {
        // Writes windowSize/skip values, e.g. 1356/11 = 123 at 44100, each the mean of
        // skip*channelCount samples.
        final int frameCount = this.windowSize / skip;
        final int samplesPerValue = skip * this.channelCount;
        final int start = position * this.channelCount;

        for (int i = 0; i < frameCount; ++i) {
            int sum = 0;
            for (int j = 0; j < samplesPerValue; ++j) {
                sum += samples[i * samplesPerValue + start + j];
            }
            this.downSampleBuffer[i] = (short) (sum / samplesPerValue);
        }
    }

    public final short[] ensureCapacity(final short[] array, final int frameCount, final int additionalFrames) {
        // Grows by half plus the request: capacity 1356 frames needing 100 more past 1300 used
        // becomes 2134 frames.
        final int capacity = array.length / this.channelCount;
        if (frameCount + additionalFrames > capacity) {
            return Arrays.copyOf(array, (capacity * 3 / 2 + additionalFrames) * this.channelCount);
        }
        return array;
    }

    /* Cross-fades rampDown into rampUp over frameCount frames. */
    public static void overlapAdd(final int frameCount, final int channelCount, final short[] out, final int outPosition, final short[] rampDown, final int rampDownPosition, final short[] rampUp, final int rampUpPosition) {
        for (int channel = 0; channel < channelCount; ++channel) {
            int outIndex = outPosition * channelCount + channel;
            int rampUpIndex = rampUpPosition * channelCount + channel;
            int rampDownIndex = rampDownPosition * channelCount + channel;
            for (int frame = 0; frame < frameCount; ++frame) {
                // With frameCount 4, rampDown 100 and rampUp 0, the outputs are 100, 75, 50 and
                // 25.
                out[outIndex] = (short) ((rampDown[rampDownIndex] * (frameCount - frame) + rampUp[rampUpIndex] * frame) / frameCount);
                outIndex += channelCount;
                rampUpIndex += channelCount;
                rampDownIndex += channelCount;
            }
        }
    }

    public TimeStretcher(int sampleRate, int channelCount, float speed, float pitch, int outputSampleRate) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.speed = speed;
        this.pitch = pitch;

        this.rateScale = (float) sampleRate / outputSampleRate;

        // The search spans sampleRate/400 to sampleRate/65 frames, 110 to 678 at 44100, which
        // gives a window of 1356.
        this.minPeriod = this.sampleRate / 400;
        this.maxPeriod = this.sampleRate / 65;
        this.windowSize = this.maxPeriod * 2;
        this.downSampleBuffer = new short[this.windowSize];
        this.inputBuffer = new short[this.windowSize * this.channelCount];
        this.outputBuffer = new short[this.windowSize * this.channelCount];
        this.resampleBuffer = new short[this.windowSize * this.channelCount];
    }
}
