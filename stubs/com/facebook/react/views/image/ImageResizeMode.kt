// Stand-in for React Native's ImageResizeMode (renamed scaletype.ScaleTypeParser): a resizeMode name to Fresco's scale type.
package scaletype

import com.facebook.drawee.drawable.ScalingUtils

object ScaleTypeParser {
    @JvmStatic
    fun parse(resizeMode: String?): ScalingUtils.ScaleType = when (resizeMode) {
        "contain" -> ScalingUtils.ScaleType.FIT_CENTER
        "stretch" -> ScalingUtils.ScaleType.FIT_XY
        "center" -> ScalingUtils.ScaleType.CENTER_INSIDE
        // "cover" and no mode
        else -> ScalingUtils.ScaleType.CENTER_CROP
    }
}
