package host

import android.app.Application

/**
 * MainApplication's React Native host: new architecture on (MainApplication turns on TurboModules
 * and Fabric) and Hermes as the JavaScript engine.
 */
class AppReactHost(application: Application) : DefaultReactNativeHost(application, true, true)
