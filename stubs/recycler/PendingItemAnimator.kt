// Stand-in for AndroidX's DefaultItemAnimator with its pending and running animation lists (package-private there).
package recycler

import androidx.recyclerview.widget.DefaultItemAnimator

class PendingItemAnimator : DefaultItemAnimator() {
    val pendingRemovals = ArrayList<ViewHolderInfo>()
    val pendingAdditions = ArrayList<ViewHolderInfo>()
    val pendingMoves = ArrayList<MoveInfo>()
    val pendingChanges = ArrayList<ChangeInfo>()
    val additionsList = ArrayList<ArrayList<ViewHolderInfo>>()
    val movesList = ArrayList<ArrayList<MoveInfo>>()
    val changesList = ArrayList<ArrayList<ChangeInfo>>()
    val removeAnimations = ArrayList<ViewHolderInfo>()
}
