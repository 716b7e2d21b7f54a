// Stand-in for AndroidX TypefaceCompat: a holds the implementation that builds a typeface from fetched fonts.
package B

import android.content.Context
import android.graphics.Typeface
import androidx.emoji2.text.p_2

class f_2 {
    /** i() gives the default typeface in the style when there is a font to build from. */
    fun i(context: Context, fonts: Array<p_2.FontInfo>, style: Int): Typeface? =
        if (fonts.isEmpty()) null else Typeface.create(Typeface.DEFAULT, style)

    companion object {
        @JvmField val a = f_2()
    }
}
