// Stand-in name for AndroidX's CancellationSignal (the real class).
package F

typealias f_2 = androidx.core.os.CancellationSignal
