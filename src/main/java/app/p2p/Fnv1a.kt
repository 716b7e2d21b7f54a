/*
 * Hashes a string's UTF-16 chars with the 32-bit FNV-1a scheme and returns the result unsigned in
 * a Long.
 */
package app.p2p

object Fnv1a {
  fun hash(value: String): Long {
    var hash = 0x811c9dc5.toInt()
    for (char in value) {
      hash = hash xor char.code
      hash *= 0x01000193
    }
    return hash.toLong() and 0xffffffffL
  }
}
