// Stand-in for a media3 listener told of an error with (window index, media period id).
package dispatch

interface ErrorListener {
    fun onError(index: Int, id: Any?, error: Exception)
}
