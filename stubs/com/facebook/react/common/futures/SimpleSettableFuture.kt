// Stand-in for React Native's SimpleSettableFuture: a value or error set once, waited for with get().
package com.facebook.react.common.futures

import java.util.concurrent.CountDownLatch

class SimpleSettableFuture<T> {
    private val done = CountDownLatch(1)
    private var value: T? = null
    private var error: Exception? = null

    fun set(result: T?) {
        value = result
        done.countDown()
    }

    fun setException(exception: Exception) {
        error = exception
        done.countDown()
    }

    fun get(): T? {
        done.await()
        error?.let { throw java.util.concurrent.ExecutionException(it) }
        return value
    }
}
