// Stand-in for React Native's OpenSourceMergedSoMapping: maps library names to the merged native libraries (none are merged in this stand-in).
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping {
    override fun mapLibName(libraryName: String): String = libraryName
}
