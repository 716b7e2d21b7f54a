// Stand-in for AndroidX ComponentActivity.ReportFullyDrawnExecutorImpl: the runnable waiting to run.
package androidx.activity

class k_2 {
    @JvmField var j: Runnable? = null
}
