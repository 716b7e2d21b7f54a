// Stand-in for an unidentified React Native view that re-measures and lays itself out.
package layout

import android.content.Context
import android.view.View

class SelfMeasuringView(context: Context) : View(context)
