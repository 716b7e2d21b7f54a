// Stand-in for Material's BottomSheetBehavior.StateSettlingTracker: the behavior and the state it settles to.
package sheet

class BottomSheetHider(val behavior: Behavior, var targetState: Int) {
    /** The bottom sheet behavior: its drag helper, state and setStateInternal. */
    class Behavior {
        @JvmField var viewDragHelper: DragHelper? = null
        @JvmField var state = 4

        fun setStateInternal(state: Int) {
            this.state = state
        }

        companion object {
            const val STATE_SETTLING = 2
        }
    }

    /** The sheet's drag helper: settling toward a state until it arrives. */
    class DragHelper(val behavior: Behavior) {
        var settlingTo = -1

        fun isSettling(): Boolean = settlingTo != -1

        fun settleTo(state: Int) {
            behavior.setStateInternal(state)
            settlingTo = -1
        }
    }

    var isPosted = false
}
