/*
 * Runnable that carries a ReadableMap of parameters and a React Native Promise into a static
 * WebRTCModule action on whatever thread runs the task. Index 0 selects the first params action;
 * any other index selects the default one, so an unknown index never fails here.
 */
package com.gardalor.WebRTCModule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public final class WebRTCPromiseTask implements Runnable {
    public final WebRTCModule module;
    public final ReadableMap params;
    public final Promise promise;
    public final int actionIndex;

    public WebRTCPromiseTask(int actionIndex, Promise promise, ReadableMap params, WebRTCModule module) {
        this.actionIndex = actionIndex;
        this.module = module;
        this.params = params;
        this.promise = promise;
    }

    @Override
    public void run() {
        switch (actionIndex) {
            case 0:
                WebRTCModule.runFirstParamsAction(module, params, promise);
                return;
            default:
                WebRTCModule.runDefaultParamsAction(module, params, promise);
        }
    }
}
