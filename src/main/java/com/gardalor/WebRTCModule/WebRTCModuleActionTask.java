/*
 * Runnable that runs one of three static WebRTCModule actions, each given the module and the int
 * value. Index 0 and index 1 pick the first two actions, and any other index falls through to the
 * default action.
 */
package com.gardalor.WebRTCModule;

public final class WebRTCModuleActionTask implements Runnable {
    public final WebRTCModule module;
    public final int value;
    public final int actionIndex;

    public WebRTCModuleActionTask(WebRTCModule module, int value, int actionIndex) {
        this.actionIndex = actionIndex;
        this.module = module;
        this.value = value;
    }

    @Override
    public void run() {
        switch (actionIndex) {
            case 0:
                WebRTCModule.runFirstIdAction(module, value);
                return;
            case 1:
                WebRTCModule.runSecondIdAction(module, value);
                return;
            default:
                WebRTCModule.runDefaultIdAction(module, value);
        }
    }
}
