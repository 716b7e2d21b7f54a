// Stand-in for React Native's MessageQueueThreadImpl: its R8-named queue steps (quit, looper hand-over, call on queue).
package com.facebook.react.bridge.queue

import android.os.Looper
import com.facebook.react.common.futures.SimpleSettableFuture
import java.util.concurrent.Callable

class MessageQueueThreadImpl {
    @JvmField var isFinished = false

    companion object {
        /** Marks the queue finished and quits this thread's looper. */
        @JvmStatic
        fun a(queue: MessageQueueThreadImpl) {
            queue.isFinished = true
            Looper.myLooper()?.quit()
        }

        /** Hands the new thread's looper to the waiting creator. */
        @JvmStatic
        fun b(future: SimpleSettableFuture<*>) {
            @Suppress("UNCHECKED_CAST")
            (future as SimpleSettableFuture<Any?>).set(Looper.myLooper())
        }

        /** Runs the callable and sets its result or error. */
        @JvmStatic
        fun c(future: SimpleSettableFuture<Any?>, callable: Callable<Any?>) {
            try {
                future.set(callable.call())
            } catch (e: Exception) {
                future.setException(e)
            }
        }
    }
}
