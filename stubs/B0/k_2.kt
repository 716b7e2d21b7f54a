// Stand-in for AndroidX emoji2's MetadataRepo: a typeface and its emoji metadata.
package B0

import android.graphics.Typeface

class k_2(@JvmField val typeface: Typeface, @JvmField val metadata: Any?)
