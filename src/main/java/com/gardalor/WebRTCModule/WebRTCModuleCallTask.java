/*
 * Callable that runs a keyed WebRTCModule action and returns that action's result to whoever
 * submitted it. Index 0 selects callFirstKeyAction, and every other index selects
 * callDefaultKeyAction.
 */
package com.gardalor.WebRTCModule;

import java.util.concurrent.Callable;

public final class WebRTCModuleCallTask implements Callable {
    public final WebRTCModule module;
    public final String key;
    public final int actionIndex;

    public WebRTCModuleCallTask(int actionIndex, WebRTCModule module, String key) {
        this.actionIndex = actionIndex;
        this.module = module;
        this.key = key;
    }

    @Override
    public Object call() {
        switch (actionIndex) {
            case 0:
                return WebRTCModule.callFirstKeyAction(module, key);
            default:
                return WebRTCModule.callDefaultKeyAction(module, key);
        }
    }
}
