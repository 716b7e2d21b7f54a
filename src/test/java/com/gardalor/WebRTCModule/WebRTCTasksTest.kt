/*
 * Runs a MultiTaskRunnable against a fresh peer connection that has no remote description and
 * expects its promise to resolve with null. It then checks that VideoProcessorLookup returns the
 * processor stored under a name in ProcessorRegistry, and null for an unknown name.
 */
package com.gardalor.WebRTCModule

import app.p2p.TestPromise
import app.task.MultiTaskRunnable
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import videoeffects.ProcessorRegistry

/** The WebRTC module's tasks: a remote description asked for before one is set, a processor looked up by name. */
@RunWith(RobolectricTestRunner::class)
class WebRTCTasksTest {
    @Test
    fun remoteDescriptionBeforeAnyResolvesNullAndProcessorsAreFoundByName() {
        val connection = PeerConnectionFactory.builder().createPeerConnectionFactory()
            .createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), null)
        val promise = TestPromise()
        // run is called on the test thread; await then returns the value the promise settled with.
        MultiTaskRunnable(connection, 22, promise).run()
        assertNull(promise.await().value)
        // Disposes the native connection that the factory created.
        connection.dispose()

        val processor = Any()
        // The registry is a shared global map, so this entry remains for later tests in the same
        // JVM.
        ProcessorRegistry.processors["blur"] = processor
        assertSame(processor, VideoProcessorLookup(0).apply("blur"))
        assertNull(VideoProcessorLookup(0).apply("unknown"))
    }
}
