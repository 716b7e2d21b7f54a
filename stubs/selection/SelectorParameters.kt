// Stand-in for media3's DefaultTrackSelector.Parameters: the viewport constraints.
package selection

class SelectorParameters(
    val viewportWidth: Int = Int.MAX_VALUE,
    val viewportHeight: Int = Int.MAX_VALUE,
    val viewportOrientationMayChange: Boolean = true,
)
