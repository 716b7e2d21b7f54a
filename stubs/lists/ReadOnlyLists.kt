// Stand-in for Guava ImmutableList's builder() factory.
package lists

object ReadOnlyLists {
    @JvmStatic
    fun newBuilder(): ReadOnlyListBuilder = ReadOnlyListBuilder()
}
