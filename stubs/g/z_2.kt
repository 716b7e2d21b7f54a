// Stand-in for AppCompat's AppCompatDelegateImpl as the receiver helper sees it: the context receivers register on.
package g

import android.content.Context

class z_2(@JvmField val s: Context)
