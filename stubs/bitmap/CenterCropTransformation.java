// Glide's CenterCrop transformation as the generated GlideOptions names it.
package bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import load.ResourceTransformation;

public final class CenterCropTransformation extends CenterCrop implements ResourceTransformation {
}
