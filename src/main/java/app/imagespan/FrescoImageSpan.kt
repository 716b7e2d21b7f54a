/*
 * Provides an inline text image span whose image Fresco loads and draws. The constructor converts
 * the width and height from DIP to pixels. getSize reserves that width and lifts the line's ascent
 * by the image height. The first draw builds a controller through the passed builder, installs it
 * in draweeHolder and caches the holder's top-level drawable, sized, optionally tinted and with
 * textView as its callback. Each later draw only repositions that cached drawable and draws it.
 */
package app.imagespan

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.TextView
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.fresco.ReactNetworkImageRequest
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.views.image.ImageResizeMode
import com.facebook.react.views.text.internal.span.TextInlineImageSpan

/** A span which renders images fetched by Fresco. */
class FrescoImageSpan(
    resources: Resources,
    height: Int,
    width: Int,
    val tintColor: Int,
    uri: Uri?,
    val props: ReadableMap?,
    val controllerBuilder: AbstractDraweeControllerBuilder<*, *, *, *>,
    val callerContext: Any?,
    val scaleType: String?
) : TextInlineImageSpan() {
    /**
     * Read only on the first draw, when it becomes the drawable's callback, so it must be set
     * before then to take effect.
     */
    var textView: TextView? = null
    /**
     * Built once per span; its scale type and controller are set on the first draw.
     */
    val draweeHolder: DraweeHolder<*> =
        DraweeHolder(GenericDraweeHierarchyBuilder.newInstance(resources).build())
    val uri: Uri
    /**
     * Null until the first draw; after that the same drawable is reused and never rebuilt.
     */
    var drawable: Drawable? = null
    val width: Int
    val height: Int

    /**
     * Returns the pixel width, e.g. a 20 px tall image sets ascent and top to -20 and descent and
     * bottom to 0, so the line reserves room above the baseline.
     */
    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        fm?.apply {
            val imageHeight = -height
            ascent = imageHeight

            descent = 0
            top = ascent
            bottom = 0
        }
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Lazily initialize the Drawable.
        if (drawable == null) {
            val imageRequest =
                ReactNetworkImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(uri),
                    props
                )
            // Setting the scale type before attaching the controller makes the hierarchy use the
            // resize mode given by scaleType.
            draweeHolder.apply {
                (this.hierarchy as GenericDraweeHierarchy).actualImageScaleType =
                    ImageResizeMode.toScaleType(scaleType)
                // reset() clears earlier settings on the builder, and setOldController lets the
                // new controller take the place of any existing one; the cast lets setImageRequest
                // take the request.
                this.controller = (controllerBuilder.reset()
                    .setOldController(this.controller)
                    .setCallerContext(callerContext) as AbstractDraweeControllerBuilder<*, Any?, *, *>)
                    .setImageRequest(imageRequest)
                    .build()
            }
            // Resets the builder again after build so it keeps none of this span's settings for
            // its next use.
            controllerBuilder.reset()
            drawable = draweeHolder.topLevelDrawable?.apply {
                setBounds(0, 0, width, height)
                if (tintColor != Color.TRANSPARENT) {
                    // SRC_IN keeps the image's alpha but paints it in the tint color; a
                    // transparent tint leaves the image as loaded.
                    setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                }
                callback = textView
            }
        }

        // save/restore keeps the translation from reaching whatever the canvas draws next.
        canvas.save()
        // Center the drawable vertically on the text line.
        val imageHeight = (paint.descent() - paint.ascent()).toInt()
        val marginHeight = drawable!!.bounds.bottom - drawable!!.bounds.top
        // E.g. descent 5, ascent -15 gives 20; a 30 px drawable gives padding 10 + 15 = 25, so the
        // translate is y - 20 and the image spans y - 20 to y + 10, centered at y - 5 like the
        // text.
        val padding = imageHeight / 2 + marginHeight / 2
        canvas.translate(x, (y + paint.descent().toInt() - padding).toFloat())
        drawable!!.draw(canvas)
        canvas.restore()
    }

    init {
        this.uri =
            uri ?: Uri.EMPTY // A null uri renders an empty image.
        this.height = PixelUtil.toPixelFromDIP(height.toFloat()).toInt()
        this.width = PixelUtil.toPixelFromDIP(width.toFloat()).toInt()
    }
}
