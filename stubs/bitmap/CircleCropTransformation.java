// Glide's CircleCrop transformation as the generated GlideOptions names it.
package bitmap;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import load.ResourceTransformation;

public final class CircleCropTransformation extends CircleCrop implements ResourceTransformation {
}
