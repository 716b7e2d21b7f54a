// Stand-in for React Native's TextInlineImageSpan (renamed textspan.BaseInlineSpan): the base of spans that draw an image inline in text.
package textspan

import android.text.style.ReplacementSpan

abstract class BaseInlineSpan : ReplacementSpan()
