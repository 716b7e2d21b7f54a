// Glide's CenterInside transformation as the generated GlideOptions names it.
package bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterInside;

import load.ResourceTransformation;

public final class CenterInsideTransformation extends CenterInside implements ResourceTransformation {
}
