// Stand-in for React Native's ImageResizeMode: a resizeMode name to Fresco's scale type.
package com.facebook.react.views.image

import com.facebook.drawee.drawable.ScalingUtils

object ImageResizeMode {
    @JvmStatic
    fun toScaleType(resizeMode: String?): ScalingUtils.ScaleType = when (resizeMode) {
        "contain" -> ScalingUtils.ScaleType.FIT_CENTER
        "stretch" -> ScalingUtils.ScaleType.FIT_XY
        "center" -> ScalingUtils.ScaleType.CENTER_INSIDE
        // "cover" and no mode
        else -> ScalingUtils.ScaleType.CENTER_CROP
    }
}
