// Stand-in for AndroidX DefaultItemAnimator's mover (kind 0), changer (kind 1) and adder (kind 2) runnables.
package recycler

class AnimatorRunnable(val animator: PendingItemAnimator, val items: ArrayList<*>, val kind: Int) : Runnable {
    override fun run() {
        for (item in items) {
            val view = when (item) {
                is MoveInfo -> item.holder.view
                is ChangeInfo -> item.holder.view
                else -> (item as ViewHolderInfo).view
            }
            val duration = when (kind) {
                0 -> animator.moveDuration
                1 -> animator.changeDuration
                else -> animator.addDuration
            }
            // Adds no end listener, unlike DefaultItemAnimator, whose animate-Impl calls dispatch
            // each item's finish.
            view.animate().translationX(0f).translationY(0f).alpha(1f).setDuration(duration).start()
        }
        items.clear()
        when (kind) {
            0 -> animator.movesList.remove(items)
            1 -> animator.changesList.remove(items)
            else -> animator.additionsList.remove(items)
        }
    }
}
