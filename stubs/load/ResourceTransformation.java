// Stand-in for Glide's Transformation<Bitmap> as the generated GlideOptions names it.
package load;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public interface ResourceTransformation extends Transformation<Bitmap> {
}
