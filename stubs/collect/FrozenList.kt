// Stand-in for Guava's ImmutableList: the same list as app.collect.ReadOnlyList.
package collect

typealias FrozenList = app.collect.ReadOnlyList
