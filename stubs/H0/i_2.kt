// Stand-in for an unknown count-down task: calls c.a() when the count k reaches zero.
package H0

class i_2(@JvmField var k: Int, @JvmField val c: Done) {
    fun interface Done {
        fun a()
    }
}
