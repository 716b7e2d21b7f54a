// Stand-in for Glide's BaseRequestOptions as the generated GlideOptions names it: the members it calls with the
// stand-in option types, each done through the real RequestOptions (it sits below RequestOptions so that
// GlideOptions' BaseRequestSettings-typed variants can override RequestOptions' own).
package request;

import android.graphics.Bitmap;

import bitmap.DownsamplePolicy;

import cache.DiskCachePolicy;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import load.BitmapDecodeFormat;
import load.CacheKey;
import load.ResourceTransformation;
import load.TypedOption;

public abstract class BaseRequestSettings extends RequestOptions {
    public BaseRequestSettings apply(BaseRequestSettings options) {
        return (BaseRequestSettings) super.apply(options);
    }

    public BaseRequestSettings diskCacheStrategy(DiskCachePolicy strategy) {
        return (BaseRequestSettings) super.diskCacheStrategy(strategy);
    }

    public BaseRequestSettings downsample(DownsamplePolicy strategy) {
        return (BaseRequestSettings) downsample(strategy.strategy);
    }

    public BaseRequestSettings format(BitmapDecodeFormat format) {
        return (BaseRequestSettings) format(format.format);
    }

    @SuppressWarnings("unchecked")
    public <Y> BaseRequestSettings set(TypedOption option, Y value) {
        return (BaseRequestSettings) set((Option<Y>) option.option, value);
    }

    public BaseRequestSettings signature(CacheKey signature) {
        return (BaseRequestSettings) super.signature(signature);
    }

    public BaseRequestSettings transform(ResourceTransformation transformation) {
        return transform(transformation, true);
    }

    // Downsample with the strategy, then apply the transformation as required.
    protected BaseRequestSettings transform(DownsamplePolicy strategy, ResourceTransformation transformation) {
        return ((BaseRequestSettings) downsample(strategy.strategy)).transform(transformation, true);
    }

    // As transform(strategy, transformation), but the transformation is optional.
    protected BaseRequestSettings optionalTransform(DownsamplePolicy strategy, ResourceTransformation transformation) {
        return ((BaseRequestSettings) downsample(strategy.strategy)).transform(transformation, false);
    }

    // A transformation that only scales (fit center, center inside).
    protected BaseRequestSettings scaledTransform(DownsamplePolicy strategy, ResourceTransformation transformation,
            boolean isTransformationRequired) {
        return isTransformationRequired
                ? transform(strategy, transformation)
                : optionalTransform(strategy, transformation);
    }

    protected BaseRequestSettings transform(ResourceTransformation transformation, boolean isRequired) {
        Transformation<Bitmap> bitmapTransformation = transformation;
        return (BaseRequestSettings) (isRequired
                ? transform(bitmapTransformation)
                : optionalTransform(bitmapTransformation));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected <Y> BaseRequestSettings transform(Class<Y> resourceClass, ResourceTransformation transformation,
            boolean isRequired) {
        Transformation<Y> typedTransformation = (Transformation) transformation;
        return (BaseRequestSettings) (isRequired
                ? transform(resourceClass, typedTransformation)
                : optionalTransform(resourceClass, typedTransformation));
    }
}
