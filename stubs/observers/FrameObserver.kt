// Stand-in for react-native-webrtc's observer of a video track's frames (mute/unmute).
package observers

interface FrameObserver
