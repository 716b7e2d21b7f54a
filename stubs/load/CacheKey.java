// Stand-in for Glide's Key (a request signature) as the generated GlideOptions names it.
package load;

import com.bumptech.glide.load.Key;

public interface CacheKey extends Key {
}
