// Stand-in for Glide's DiskCacheStrategy constants under their R8 names (b = DATA, c = AUTOMATIC).
package V1

import com.bumptech.glide.load.engine.DiskCacheStrategy

object n_2 {
    @JvmField val b: DiskCacheStrategy = DiskCacheStrategy.DATA
    @JvmField val c: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
}
