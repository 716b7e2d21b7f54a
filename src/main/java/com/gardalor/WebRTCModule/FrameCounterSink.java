/*
 * Counts the video frames a WebRTC track delivers to this sink. Each onFrame call adds one to an
 * atomic counter, and the frame itself is never read.
 */
package com.gardalor.WebRTCModule;

import java.util.concurrent.atomic.AtomicInteger;

import observers.FrameObserver;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public final class FrameCounterSink implements VideoSink {
    public final FrameObserver observer;
    public final String trackId;
    public final AtomicInteger frameCount;
    public FrameSink sink;
    public boolean enabled;
    public volatile boolean stopped;

    public FrameCounterSink(FrameObserver observer, String trackId) {
        this.observer = observer;
        this.trackId = trackId;
        this.frameCount = new AtomicInteger();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // addAndGet is atomic, so frames delivered from different threads each add exactly one.
        frameCount.addAndGet(1);
    }
}
