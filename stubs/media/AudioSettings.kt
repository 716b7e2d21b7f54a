// Stand-in for media3's AudioAttributes: here its content type.
package media

class AudioSettings(val contentType: Int = 0, val usage: Int = 1)
