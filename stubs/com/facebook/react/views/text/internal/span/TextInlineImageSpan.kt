// Stand-in for React Native's TextInlineImageSpan: the base of spans that draw an image inline in text.
package com.facebook.react.views.text.internal.span

import android.text.style.ReplacementSpan

abstract class TextInlineImageSpan : ReplacementSpan()
