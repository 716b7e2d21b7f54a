// Stand-in for op-sqlite's OPSQLiteModule: the native module JavaScript reaches as "OPSQLite" (the app calls none of its methods).
package com.op.sqlite

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class OPSQLiteModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "OPSQLite"
}
