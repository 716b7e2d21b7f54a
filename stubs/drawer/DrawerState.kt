// Stand-in for AndroidX's DrawerLayout.ViewDragCallback: the drawer, its edge gravity and its drag helper.
package drawer

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.DrawerLayout

class DrawerState(val drawer: Drawer, val gravity: Int, val dragHelper: ViewDragHelper) {
    /** A DrawerLayout with the lookups the real one keeps package-private. */
    class Drawer(context: Context) : DrawerLayout(context) {
        var cancelledTouch = false

        /** The child whose absolute horizontal gravity is gravity (Gravity.LEFT or Gravity.RIGHT). */
        fun findDrawer(gravity: Int): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull {
            val lp = it.layoutParams as? DrawerLayout.LayoutParams
            lp != null && GravityCompat.getAbsoluteGravity(lp.gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK == gravity
        }

        fun lockMode(drawerView: View): Int = getDrawerLockMode(drawerView)
    }
}
