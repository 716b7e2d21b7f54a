package com.pelvatec.pixel.player.FastImage;

import com.facebook.react.bridge.Promise;

public final class FastImageActionTask implements Runnable {
    public final NativeFastImageModule module;
    public final Promise promise;
    public final int actionIndex;

    public FastImageActionTask(NativeFastImageModule module, Promise promise, int actionIndex) {
        this.actionIndex = actionIndex;
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void run() {
        // Index 0 clears the memory cache. Any other index clears the disk cache, so an unknown
        // index never fails here.
        switch (actionIndex) {
            case 0:
                NativeFastImageModule.runClearMemoryCache(module, promise);
                return;
            default:
                NativeFastImageModule.runClearDiskCache(module, promise);
        }
    }
}
