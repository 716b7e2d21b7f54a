/*
 * Typed request options for image loads. Static factories each build a new options object holding
 * one setting, and instance methods set options and return GlideOptions so calls chain. Nearly
 * every instance method delegates to the base options class and casts the result back to
 * GlideOptions. Those casts assume the base returns this object or a copy with the same runtime
 * class. Six common presets are built on first use, marked with autoClone and kept in static
 * fields. Methods ending in Options hold the GlideOptions-typed logic, and the matching
 * BaseRequestSettings-typed methods only forward to them.
 */
package com.pelvatec.pixel.player.FastImage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.util.Preconditions;

import request.BaseRequestSettings;
import request.RequestSettings;

public final class GlideOptions extends RequestSettings implements Cloneable {
    /**
     * Caches for the six preset factories below. Each field is null until its factory first runs,
     * then holds the autoClone-marked instance handed to every later caller.
     */
    private static GlideOptions centerCropTransform2 = null;
    private static GlideOptions centerInsideTransform1 = null;
    private static GlideOptions circleCropTransform3 = null;
    private static GlideOptions fitCenterTransform0 = null;
    private static GlideOptions noAnimation5 = null;
    private static GlideOptions noTransformation4 = null;

    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        // Goes through transform(Transformation), which passes true, so the transformation is
        // required, unlike the optional form.
        return new GlideOptions().transform(transformation);
    }

    public static GlideOptions centerCropTransform() {
        if (centerCropTransform2 == null) {
            // Built only on the first call. autoClone is applied before caching because every
            // later caller receives this same object.
            centerCropTransform2 = new GlideOptions().centerCropOptions().autoClone();
        }
        return centerCropTransform2;
    }

    public static GlideOptions centerInsideTransform() {
        // Same lazy build-once pattern as centerCropTransform, over the center-inside preset.
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInsideOptions().autoClone();
        }
        return centerInsideTransform1;
    }

    public static GlideOptions circleCropTransform() {
        if (circleCropTransform3 == null) {
            circleCropTransform3 = new GlideOptions().circleCropOptions().autoClone();
        }
        return circleCropTransform3;
    }

    public static GlideOptions decodeTypeOf(Class<?> cls) {
        return new GlideOptions().decode(cls);
    }

    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().encodeFormatOptions(compressFormat);
    }

    public static GlideOptions encodeQualityOf(int quality) {
        // The quality is stored as given; this class does no range check on it.
        return new GlideOptions().encodeQualityOptions(quality);
    }

    public static GlideOptions errorOf(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    public static GlideOptions fitCenterTransform() {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenterOptions().autoClone();
        }
        return fitCenterTransform0;
    }

    public static GlideOptions formatOf(DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    public static GlideOptions frameOf(long frameTime) {
        return new GlideOptions().frameOptions(frameTime);
    }

    public static GlideOptions noAnimation() {
        if (noAnimation5 == null) {
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    public static GlideOptions noTransformation() {
        if (noTransformation4 == null) {
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    /**
     * Generic factory for any option key. The type parameter ties the value's type to the key's.
     */
    public static <T> GlideOptions option(Option<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    public static GlideOptions overrideOf(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions signatureOf(Key signature) {
        return new GlideOptions().signature(signature);
    }

    public static GlideOptions sizeMultiplierOf(float multiplier) {
        return new GlideOptions().sizeMultiplier(multiplier);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skip) {
        return new GlideOptions().skipMemoryCache(skip);
    }

    public static GlideOptions timeoutOf(int timeoutMs) {
        return new GlideOptions().timeout(timeoutMs);
    }

    public static GlideOptions errorOf(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    public static GlideOptions overrideOf(int size) {
        // One size fills both sides: overrideOf(300) gives the same result as overrideOf(300,
        // 300).
        return new GlideOptions().overrideOptions(size);
    }

    public static GlideOptions placeholderOf(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    // Variants typed as the base options class; each delegates to the GlideOptions-typed method.
    public BaseRequestSettings centerCrop() {
        return centerCropOptions();
    }

    public BaseRequestSettings centerInside() {
        return centerInsideOptions();
    }

    public BaseRequestSettings circleCrop() {
        return circleCropOptions();
    }

    public BaseRequestSettings disallowHardwareConfig() {
        return disallowHardwareConfigOptions();
    }

    public BaseRequestSettings encodeFormat(Bitmap.CompressFormat compressFormat) {
        return encodeFormatOptions(compressFormat);
    }

    public BaseRequestSettings encodeQuality(int quality) {
        return encodeQualityOptions(quality);
    }

    public BaseRequestSettings fitCenter() {
        return fitCenterOptions();
    }

    public BaseRequestSettings frame(long frameTime) {
        return frameOptions(frameTime);
    }

    public BaseRequestSettings optionalCircleCrop() {
        return optionalCircleCropOptions();
    }

    public BaseRequestSettings optionalTransform(Transformation<Bitmap> transformation) {
        return optionalTransformOptions(transformation);
    }

    public BaseRequestSettings override(int size) {
        return overrideOptions(size);
    }

    @Deprecated
    public BaseRequestSettings transforms(Transformation<Bitmap>[] transformations) {
        return transformVarargs(transformations);
    }

    /**
     * Raw-typed bridge to optionalTransformForClass. The class and transformation types are not
     * checked against each other at compile time.
     */
    public BaseRequestSettings optionalTransform(Class cls, Transformation transformation) {
        return optionalTransformForClass(cls, transformation);
    }

    public BaseRequestSettings transform(Class cls, Transformation transformation) {
        return transformForClass(cls, transformation);
    }

    public BaseRequestSettings transform(Transformation<Bitmap>[] transformations) {
        return transformArray(transformations);
    }

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        // Merges the given options into this one through the base apply, then narrows the result's
        // type.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    public GlideOptions centerCropOptions() {
        // Pairs CENTER_OUTSIDE downsampling with CenterCrop, so the decoded bitmap covers the
        // target on both sides before the crop trims the excess.
        return (GlideOptions) transform(DownsampleStrategy.CENTER_OUTSIDE, new CenterCrop());
    }

    public GlideOptions centerInsideOptions() {
        // CENTER_INSIDE downsampling with CenterInside through scaledTransform. The true argument
        // marks the transformation as required.
        return (GlideOptions) scaledTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside(), true);
    }

    public GlideOptions circleCropOptions() {
        // This required circle crop downsamples with CENTER_INSIDE, while
        // optionalCircleCropOptions pairs CircleCrop with CENTER_OUTSIDE.
        return (GlideOptions) transform(DownsampleStrategy.CENTER_INSIDE, new CircleCrop());
    }

    @Override
    public GlideOptions clone() {
        // Narrows the base clone to GlideOptions so chained calls on the copy keep the typed API.
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> cls) {
        return (GlideOptions) super.decode(cls);
    }

    public GlideOptions disallowHardwareConfigOptions() {
        // Setting the downsampler option to false keeps this request's decode off hardware
        // bitmaps, even after enableHardwareBitmaps has unblocked them.
        return (GlideOptions) set(Downsampler.ALLOW_HARDWARE_CONFIG, false);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    public GlideOptions encodeFormatOptions(Bitmap.CompressFormat compressFormat) {
        Option<Bitmap.CompressFormat> formatOption = BitmapEncoder.COMPRESSION_FORMAT;
        // The null check runs before set, so a null format throws NullPointerException and leaves
        // the options unchanged.
        Preconditions.checkNotNull(compressFormat, "Argument must not be null");
        return (GlideOptions) set(formatOption, compressFormat);
    }

    public GlideOptions encodeQualityOptions(int quality) {
        return (GlideOptions) set(BitmapEncoder.COMPRESSION_QUALITY, quality);
    }

    public GlideOptions fitCenterOptions() {
        return (GlideOptions) scaledTransform(DownsampleStrategy.FIT_CENTER, new FitCenter(), true);
    }

    @Override
    public GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    public GlideOptions frameOptions(long frameTime) {
        // Stores the frame time under VideoDecoder.TARGET_FRAME, in whatever unit that option
        // expects. The video decoder reads it to pick the frame it decodes.
        return (GlideOptions) set(VideoDecoder.TARGET_FRAME, frameTime);
    }

    @Override
    public GlideOptions lock() {
        // Returns this directly rather than casting the base result. Any later change follows the
        // base class's locking rules.
        super.lock();
        return this;
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean onlyRetrieve) {
        return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieve);
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    public GlideOptions optionalCircleCropOptions() {
        // Optional form: Glide skips optional transformations for resource types they cannot
        // handle, where a required one would fail the load.
        return (GlideOptions) optionalTransform(DownsampleStrategy.CENTER_OUTSIDE, new CircleCrop());
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    public GlideOptions optionalTransformOptions(Transformation<Bitmap> transformation) {
        // The false flag makes this the optional form. transform(Transformation<Bitmap>) passes
        // true for the required form.
        return (GlideOptions) transform(transformation, false);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    public GlideOptions sizeMultiplier(float multiplier) {
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions timeout(int timeoutMs) {
        return (GlideOptions) super.timeout(timeoutMs);
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) transform(transformation, true);
    }

    @Override
    public GlideOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideOptions) super.useAnimationPool(useAnimationPool);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedPool) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedPool);
    }

    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    public <Y> GlideOptions optionalTransformForClass(Class<Y> cls, Transformation<Y> transformation) {
        // The false argument makes this class-keyed transformation optional. transformForClass
        // below passes true for the required form.
        return (GlideOptions) transform(cls, transformation, false);
    }

    public GlideOptions overrideOptions(int size) {
        return (GlideOptions) override(size, size);
    }

    @SafeVarargs
    public final GlideOptions transformArray(Transformation<Bitmap>... transformations) {
        // The array length chooses among three cases. Two or more transformations are wrapped in
        // one MultiTransformation, applied in array order and marked required. Exactly one is
        // passed to transform without a wrapper. Zero sets nothing.
        if (transformations.length > 1) {
            return (GlideOptions) transform(new MultiTransformation<>(transformations), true);
        }
        if (transformations.length == 1) {
            // A single element skips the wrapper, so transformArray(t) ends up the same as
            // transform(t).
            return transform(transformations[0]);
        }
        // Empty input sets nothing and returns this object through selfOrThrowIfLocked.
        return (GlideOptions) selfOrThrowIfLocked();
    }

    public <Y> GlideOptions transformForClass(Class<Y> cls, Transformation<Y> transformation) {
        return (GlideOptions) transform(cls, transformation, true);
    }

    @Deprecated
    @SafeVarargs
    public final GlideOptions transformVarargs(Transformation<Bitmap>... transformations) {
        // Unlike transformArray, this wraps the input in a MultiTransformation on every call, even
        // for one element or none, and marks it required.
        return (GlideOptions) transform(new MultiTransformation<>(transformations), true);
    }
}
