// Stand-in for AndroidX FullyDrawnReporter: b() is its report runnable, which reports once.
package androidx.activity

class o_2(@JvmField val report: Runnable) {
    @JvmField var reported = false

    companion object {
        @JvmStatic
        fun b(reporter: o_2) {
            if (!reporter.reported) {
                reporter.reported = true
                reporter.report.run()
            }
        }
    }
}
