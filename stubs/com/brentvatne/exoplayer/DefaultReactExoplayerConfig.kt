// Stand-in for react-native-video's DefaultReactExoplayerConfig: the default player settings, built from a context.
package com.brentvatne.exoplayer

import android.content.Context

class DefaultReactExoplayerConfig(val context: Context) : ReactExoplayerConfig
