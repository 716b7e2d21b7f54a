// ReadOnlyList stands for Guava's ImmutableList, whose stand-in is app.collect.ReadOnlyList (joined by a typealias).
package lists

typealias ReadOnlyList = app.collect.ReadOnlyList
