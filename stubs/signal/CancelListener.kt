// Stand-in for AndroidX's CancellationSignal.OnCancelListener.
package signal

fun interface CancelListener {
    fun onCancel()
}
