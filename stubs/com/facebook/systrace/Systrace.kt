// Stand-in for React Native's Systrace: sections go to android.os.Trace; the open-source tags are all 0.
package com.facebook.systrace

object Systrace {
    const val TRACE_TAG_REACT_JAVA_BRIDGE = 0L

    @JvmStatic
    fun endAsyncSection(tag: Long, sectionName: String, cookie: Int) {
        android.os.Trace.endAsyncSection(sectionName, cookie)
    }
}
