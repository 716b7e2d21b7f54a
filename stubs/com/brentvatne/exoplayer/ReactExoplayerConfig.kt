// Stand-in for react-native-video's ReactExoplayerConfig: player settings shared by the video views.
package com.brentvatne.exoplayer

interface ReactExoplayerConfig
