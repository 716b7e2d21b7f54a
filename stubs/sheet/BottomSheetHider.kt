// Stand-in for Material's BottomSheetBehavior.StateSettlingTracker (K_3 = viewDragHelper, J = state, E = setStateInternal).
package sheet

class BottomSheetHider(val behavior: Behavior, var targetState: Int) {
    /** The bottom sheet behavior under its R8 member names. */
    class Behavior {
        @JvmField var K_3: DragHelper? = null
        @JvmField var J = 4

        fun E(state: Int) {
            J = state
        }
    }

    /** The sheet's drag helper: settling toward a state until it arrives. */
    class DragHelper(val behavior: Behavior) {
        var settlingTo = -1

        fun isSettling(): Boolean = settlingTo != -1

        fun settleTo(state: Int) {
            behavior.E(state)
            settlingTo = -1
        }
    }

    var isPosted = false
}
