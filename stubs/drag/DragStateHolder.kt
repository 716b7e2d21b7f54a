// Stand-in for AndroidX's ViewDragHelper drag state (setDragState is not public in the real class).
package drag

class DragStateHolder {
    var currentState = 0

    fun setDragState(state: Int) {
        currentState = state
    }
}
