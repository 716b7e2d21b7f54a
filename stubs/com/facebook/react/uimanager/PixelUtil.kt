// Stand-in for React Native's PixelUtil: dp to pixels by the display's density.
package com.facebook.react.uimanager

import android.content.res.Resources
import android.util.TypedValue

object PixelUtil {
    @JvmStatic
    fun toPixelFromDIP(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)
}
