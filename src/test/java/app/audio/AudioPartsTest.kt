package app.audio

import com.google.common.collect.ImmutableList
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** README example: time-stretching a sine tone, and a chain of two processors. */
class AudioPartsTest {

    /** Feeds [input] in chunks of 1000 frames (mono) and returns everything the stretcher put out. */
    private fun stretch(stretcher: TimeStretcher, input: ShortArray): ShortArray {
        for (start in input.indices step 1000) {
            val count = minOf(1000, input.size - start)
            stretcher.inputBuffer = stretcher.ensureCapacity(stretcher.inputBuffer, stretcher.pendingInputCount, count)
            System.arraycopy(input, start, stretcher.inputBuffer, stretcher.pendingInputCount, count)
            stretcher.pendingInputCount += count
            stretcher.processChunk()
        }
        return stretcher.outputBuffer.copyOf(stretcher.outputFrameCount)
    }

    /** Mean distance in frames between rising zero crossings. */
    private fun period(samples: ShortArray): Double {
        val rising = (1 until samples.size).filter { samples[it - 1] < 0 && samples[it] >= 0 }
        return (rising.last() - rising.first()).toDouble() / (rising.size - 1)
    }

    @Test
    fun timeStretchKeepsPitchAtDoubleSpeedAndPitchMovesThePeriod() {
        // One second of a 100 Hz tone at 8000 Hz: a period of 80 frames.
        val tone = ShortArray(8000) { (10000 * sin(2 * PI * 100 * it / 8000)).roundToInt().toShort() }

        val fast = stretch(TimeStretcher(8000, 1, 2.0f, 1.0f, 8000), tone)
        assertEquals(4000.0, fast.size.toDouble(), 400.0)
        assertEquals(80.0, period(fast), 2.0)

        val higher = stretch(TimeStretcher(8000, 1, 1.0f, 2.0f, 8000), tone)
        assertEquals(8000.0, higher.size.toDouble(), 800.0)
        assertEquals(40.0, period(higher), 2.0)

        // Speed 1, pitch 1: copied through unchanged.
        assertEquals(tone.toList(), stretch(TimeStretcher(8000, 1, 1.0f, 1.0f, 8000), tone).toList())
    }

    /** Adds [delta] to every 16-bit sample as it arrives. */
    private class AddProcessor(val delta: Int) : BaseAudioProcessor() {
        override fun onConfigure(audioFormat: AudioFormat) = audioFormat

        override fun queueInput(inputBuffer: ByteBuffer) {
            if (!inputBuffer.hasRemaining()) return
            val out = replaceOutputBuffer(inputBuffer.remaining())
            while (inputBuffer.hasRemaining()) out.putShort((inputBuffer.getShort() + delta).toShort())
            out.flip()
        }
    }

    /** Holds all input and puts it out doubled at the end of the stream. */
    private class DoubleAtEndProcessor : BaseAudioProcessor() {
        val held = ArrayList<Short>()

        override fun onConfigure(audioFormat: AudioFormat) = audioFormat

        override fun queueInput(inputBuffer: ByteBuffer) {
            while (inputBuffer.hasRemaining()) held += inputBuffer.getShort()
        }

        // The chain may signal the end more than once; only the first puts the audio out.
        override fun onQueueEnd() {
            if (held.isEmpty()) return
            val out = replaceOutputBuffer(held.size * 2)
            held.forEach { out.putShort((it * 2).toShort()) }
            out.flip()
            held.clear()
        }
    }

    private fun pcm(vararg samples: Int): ByteBuffer =
        ByteBuffer.allocateDirect(samples.size * 2).order(ByteOrder.nativeOrder()).apply {
            samples.forEach { putShort(it.toShort()) }
            flip()
        }

    private fun shorts(buffer: ByteBuffer) = List(buffer.remaining() / 2) { buffer.getShort().toInt() }

    @Test
    fun chainPassesAudioThroughInOrderAndDrainsAtEndOfStream() {
        val add = AddProcessor(1)
        val double = DoubleAtEndProcessor()
        val chain = AudioProcessorChain(ImmutableList.of(add, double))
        val format = AudioFormat(8000, 1, 2)
        assertEquals(format, chain.applyProcessors(format))
        chain.rebuildBuffers()
        assertTrue(chain.hasProcessors())

        val input = pcm(1, 2, 3)
        chain.drain(input)
        assertFalse(input.hasRemaining())
        // The second processor holds the audio until the end of the stream.
        assertFalse(chain.outputBuffers[chain.lastIndex()].hasRemaining())
        assertFalse(chain.isEnded())

        chain.inputEnded = true
        add.queueEndOfStream()
        chain.drain(AudioProcessor.EMPTY_BUFFER)
        // First +1, then doubled: (x + 1) * 2.
        assertEquals(listOf(4, 6, 8), shorts(chain.outputBuffers[chain.lastIndex()]))
        assertTrue(chain.isEnded())

        // NOT_SET is refused.
        try {
            chain.applyProcessors(AudioFormat.NOT_SET)
            throw AssertionError("NOT_SET accepted")
        } catch (expected: AudioFormatException) {
        }
    }
}
