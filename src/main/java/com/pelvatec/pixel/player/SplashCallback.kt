package com.pelvatec.pixel.player

import app.AppInitializer
import splashcompat.SplashController

/**
 * MainActivity's splash keep condition (merged lambda class; kind 29 is the only kind): the splash
 * stays until the JavaScript side has run InitApp.initApp.
 */
class SplashCallback(val kind: Int) : SplashController.KeepCondition {
    override fun shouldKeepOnScreen(): Boolean = !AppInitializer.isInitialized
}
