// Stand-in for Glide's RequestOptions under its R8 name: the chained setters the app calls keep this type.
package k2;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public class h extends RequestOptions {
    @Override
    public h dontAnimate() {
        return (h) super.dontAnimate();
    }

    @Override
    public h dontTransform() {
        return (h) super.dontTransform();
    }

    @Override
    public h timeout(int timeoutMs) {
        return (h) super.timeout(timeoutMs);
    }

    @Override
    public h downsample(DownsampleStrategy strategy) {
        return (h) super.downsample(strategy);
    }

    @Override
    public h format(DecodeFormat format) {
        return (h) super.format(format);
    }

    @Override
    public h skipMemoryCache(boolean skip) {
        return (h) super.skipMemoryCache(skip);
    }

    @Override
    public h override(int width, int height) {
        return (h) super.override(width, height);
    }

    @Override
    public h diskCacheStrategy(DiskCacheStrategy strategy) {
        return (h) super.diskCacheStrategy(strategy);
    }

    @Override
    public h onlyRetrieveFromCache(boolean onlyRetrieve) {
        return (h) super.onlyRetrieveFromCache(onlyRetrieve);
    }
}
