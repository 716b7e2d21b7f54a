// Stand-in for React Native's Promise: a JavaScript promise a module settles once.
package com.facebook.react.bridge

interface Promise {
    fun resolve(value: Any?)
    fun reject(code: String, message: String?)
    fun reject(code: String, throwable: Throwable?)
    fun reject(throwable: Throwable)
}
