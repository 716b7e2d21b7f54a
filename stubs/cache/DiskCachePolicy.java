// Stand-in for Glide's DiskCacheStrategy as the generated GlideOptions names it.
package cache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class DiskCachePolicy extends DiskCacheStrategy {
}
