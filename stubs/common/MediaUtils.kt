// Stand-in for media3's Util: the arithmetic helpers the code calls.
package common

object MediaUtils {
    /** The device's API level (media3's Util.SDK_INT). */
    @JvmField val apiLevel: Int = android.os.Build.VERSION.SDK_INT

    @JvmStatic val sdkInt: Int get() = apiLevel

    @JvmStatic
    fun ceilDivide(numerator: Int, denominator: Int): Int = (numerator + denominator - 1) / denominator

    @JvmStatic
    fun constrainValue(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
