// ReadOnlyListBuilder stands for Guava's ImmutableList.Builder, whose stand-in is collect.ListBuilder (joined by a typealias).
package lists

typealias ReadOnlyListBuilder = collect.ListBuilder
