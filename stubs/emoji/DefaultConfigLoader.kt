// Stand-in for AndroidX emoji2's background loader of the default emoji config: its context.
package emoji

import android.content.Context

class DefaultConfigLoader(@JvmField val context: Context)
