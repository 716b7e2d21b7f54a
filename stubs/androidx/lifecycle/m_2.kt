// Stand-in for the R8-renamed AndroidX Lifecycle.Event: the real enum.
package androidx.lifecycle

typealias m_2 = Lifecycle.Event
