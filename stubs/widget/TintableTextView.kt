// Stand-in for an unidentified text view whose pending drawable state is dropped before its drawable state is refreshed.
package widget

import android.content.Context
import android.widget.TextView

class TintableTextView(context: Context) : TextView(context) {
    var pendingState: IntArray? = null

    public override fun drawableStateChanged() {
        super.drawableStateChanged()
    }
}
