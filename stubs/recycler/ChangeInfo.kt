// Stand-in for AndroidX's DefaultItemAnimator.ChangeInfo: the holder whose content changed.
package recycler

class ChangeInfo(val holder: ViewHolderInfo)
