// Stand-in for media3's Player: the part the analytics queue tracker reads.
package engine

interface PlayerEngine {
    fun getTimeline(): Any?
}
