// Stand-in for AppCompat's ToolbarActionBar (package-private there): the window callback and the toolbar's menu.
package actionbar

import android.view.Menu
import android.view.Window
import androidx.appcompat.widget.Toolbar

class ToolbarMenuHost(val toolbar: Toolbar, val windowCallback: Window.Callback) {
    fun obtainMenu(): Menu = toolbar.menu
}
