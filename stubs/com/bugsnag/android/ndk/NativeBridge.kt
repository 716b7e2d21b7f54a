// Stand-in for Bugsnag's NDK NativeBridge: refreshes the native symbol table (there is no native side here).
package com.bugsnag.android.ndk

class NativeBridge {
    fun refreshSymbolTable() {
    }
}
