// Stand-in for Glide's LazyHeaders under its R8 name: the headers built from an l_2, equal when their headers are.
package Z1

import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders

class n_2(builder: LazyHeaders.Builder) : Headers {
    private val headers = builder.build()

    override fun getHeaders(): Map<String, String> = headers.headers

    override fun equals(other: Any?): Boolean = other is n_2 && other.headers == headers

    override fun hashCode(): Int = headers.hashCode()
}
