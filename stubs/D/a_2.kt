// Stand-in name for AndroidX's SupportMenuItem (the real interface).
package D

typealias a_2 = androidx.core.internal.view.SupportMenuItem
