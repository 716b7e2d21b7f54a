// Stand-in for AndroidX ComponentActivity.ReportFullyDrawnExecutorImpl: the runnable waiting to run.
package androidx.activity

class ReportFullyDrawnExecutor {
    @JvmField var runnable: Runnable? = null
}
