// Stand-in for react-native-screens' ModalScreenViewManager: the screen view manager of the "RNSModalScreen" component.
package com.swmansion.rnscreens

class ModalScreenViewManager : ScreenViewManager() {
    override fun getName(): String = "RNSModalScreen"
}
