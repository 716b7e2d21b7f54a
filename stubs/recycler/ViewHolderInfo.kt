// Stand-in for AndroidX's RecyclerView.ViewHolder as DefaultItemAnimator handles it: its item view.
package recycler

import android.view.View

class ViewHolderInfo(val view: View)
