// Stand-in for an unknown React Native view that re-measures and lays itself out.
package M1

import android.content.Context
import android.view.View

class e_2(context: Context) : View(context)
