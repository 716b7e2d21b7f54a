// Stand-in for SoLoader's ExternalSoMapping: maps a library name to the library that holds it.
package com.facebook.soloader

interface ExternalSoMapping {
    fun mapLibName(libraryName: String): String
}
