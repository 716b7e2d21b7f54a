// Stand-in for React Native's DefaultHardwareBackBtnHandler under its R8 name.
package i3

interface a_2 {
    fun invokeDefaultOnBackPressed()
}
