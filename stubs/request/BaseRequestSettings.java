// Stand-in for the members of Glide's BaseRequestOptions that the generated GlideOptions calls but that are not
// public there, each done through the public RequestOptions members (it sits below RequestOptions so that
// GlideOptions' BaseRequestSettings-typed variants can override RequestOptions' own).
package request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public abstract class BaseRequestSettings extends RequestOptions {
    // Downsample with the strategy, then apply the transformation as required.
    protected BaseRequestSettings transform(DownsampleStrategy strategy, Transformation<Bitmap> transformation) {
        return ((BaseRequestSettings) downsample(strategy)).transform(transformation, true);
    }

    // As transform(strategy, transformation), but the transformation is optional.
    protected BaseRequestSettings optionalTransform(DownsampleStrategy strategy, Transformation<Bitmap> transformation) {
        return ((BaseRequestSettings) downsample(strategy)).transform(transformation, false);
    }

    // A transformation that only scales (fit center, center inside).
    protected BaseRequestSettings scaledTransform(DownsampleStrategy strategy, Transformation<Bitmap> transformation,
            boolean isTransformationRequired) {
        return isTransformationRequired
                ? transform(strategy, transformation)
                : optionalTransform(strategy, transformation);
    }

    // RequestOptions' own members are called directly, as GlideOptions overrides them with calls to this one.
    protected BaseRequestSettings transform(Transformation<Bitmap> transformation, boolean isRequired) {
        return (BaseRequestSettings) (isRequired
                ? super.transform(transformation)
                : super.optionalTransform(transformation));
    }

    protected <Y> BaseRequestSettings transform(Class<Y> resourceClass, Transformation<Y> transformation,
            boolean isRequired) {
        return (BaseRequestSettings) (isRequired
                ? super.transform(resourceClass, transformation)
                : super.optionalTransform(resourceClass, transformation));
    }
}
