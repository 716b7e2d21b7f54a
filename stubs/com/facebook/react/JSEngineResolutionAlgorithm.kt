// Stand-in for React Native's JSEngineResolutionAlgorithm: which JavaScript engine the instance manager uses.
package com.facebook.react

enum class JSEngineResolutionAlgorithm {
    HERMES,
    JSC,
}
