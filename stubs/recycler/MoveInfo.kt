// Stand-in for AndroidX's DefaultItemAnimator.MoveInfo: a holder and the offsets it moves from.
package recycler

class MoveInfo(val holder: ViewHolderInfo, val fromX: Int, val fromY: Int, val toX: Int, val toY: Int)
