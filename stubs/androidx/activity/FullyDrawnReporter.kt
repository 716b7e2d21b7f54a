// Stand-in for AndroidX FullyDrawnReporter: runReport() is its report runnable, which reports once.
package androidx.activity

class FullyDrawnReporter(@JvmField val report: Runnable) {
    @JvmField var reported = false

    companion object {
        @JvmStatic
        fun runReport(reporter: FullyDrawnReporter) {
            if (!reporter.reported) {
                reporter.reported = true
                reporter.report.run()
            }
        }
    }
}
