// Stand-in for AndroidX's DrawerLayout.LayoutParams with its peeking flag (not public in the real class).
package drawer

import androidx.drawerlayout.widget.DrawerLayout

class DrawerLayoutParams(width: Int, height: Int, gravity: Int) : DrawerLayout.LayoutParams(width, height, gravity) {
    var peeking = false
}
