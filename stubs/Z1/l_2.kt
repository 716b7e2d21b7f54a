// Stand-in for Glide's LazyHeaders.Builder under its R8 names: a(key, value) adds a header to the builder b.
package Z1

import com.bumptech.glide.load.model.LazyHeaders

class l_2 {
    // Set once the headers have been handed to n_2.
    @JvmField var a = false
    @JvmField val b = LazyHeaders.Builder()

    fun a(key: String, value: String) {
        b.addHeader(key, value)
    }
}
