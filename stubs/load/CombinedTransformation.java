// Stand-in for Glide's MultiTransformation of bitmaps as the generated GlideOptions names it.
package load;

import android.graphics.Bitmap;

import com.bumptech.glide.load.MultiTransformation;

public final class CombinedTransformation extends MultiTransformation<Bitmap> implements ResourceTransformation {
    public CombinedTransformation(ResourceTransformation... transformations) {
        super(transformations);
    }
}
