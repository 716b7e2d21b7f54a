// Stand-in for React Native's PixelUtil (renamed pixel.PixelUtil): dp to pixels by the display's density.
package pixel

import android.content.res.Resources
import android.util.TypedValue

object PixelUtil {
    @JvmStatic
    fun toPixelFromDIP(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)
}
