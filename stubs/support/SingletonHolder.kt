// Stand-in for an R8-merged holder class of the player library (built only as SingletonHolder(kind)); keeps its kind.
package support

class SingletonHolder(val kind: Int)
