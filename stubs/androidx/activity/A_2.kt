// Stand-in for the R8-renamed AndroidX OnBackPressedDispatcher: the real class.
package androidx.activity

typealias A_2 = OnBackPressedDispatcher
