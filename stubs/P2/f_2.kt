// Stand-in for React Native's JSEngineResolutionAlgorithm: which JavaScript engine the instance manager uses.
package P2

enum class f_2 {
    HERMES,
    JSC,
}
