// Stand-in for react-native-webrtc's frame target of a video track adapter (a video sink).
package com.gardalor.WebRTCModule

import org.webrtc.VideoSink

interface FrameSink : VideoSink
