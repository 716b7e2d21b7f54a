// Glide's FitCenter transformation as the generated GlideOptions names it.
package bitmap;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

import load.ResourceTransformation;

public final class FitCenterTransformation extends FitCenter implements ResourceTransformation {
}
