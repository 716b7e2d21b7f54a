// Stand-in for an unidentified overlay view that draws two sets of entries keyed by id.
package overlay

import android.content.Context
import android.view.View

class OverlayView(context: Context) : View(context) {
    val primaryEntries = HashMap<Int, Any>()
    val secondaryEntries = HashMap<Int, Any>()
}
