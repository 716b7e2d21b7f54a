// Stand-in for AndroidX emoji2's loader callback that forwards to a callback and then shuts its executor down.
package androidx.emoji2.text

import java.util.concurrent.ThreadPoolExecutor

class k_2(@JvmField val callback: com.bumptech.glide.f_2, @JvmField val executor: ThreadPoolExecutor) :
    com.bumptech.glide.f_2() {
    override fun D(error: Throwable) {
        try {
            callback.D(error)
        } finally {
            executor.shutdown()
        }
    }

    override fun E(repo: B0.k_2) {
        try {
            callback.E(repo)
        } finally {
            executor.shutdown()
        }
    }
}
