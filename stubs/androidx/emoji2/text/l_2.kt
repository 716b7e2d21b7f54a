// Stand-in for AndroidX emoji2's background loader of the default emoji config: its context.
package androidx.emoji2.text

import android.content.Context

class l_2(@JvmField val i: Context)
