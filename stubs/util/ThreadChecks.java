// Stand-in for Glide's Util main-thread check as the generated GlideApp names it.
package util;

import com.bumptech.glide.util.Util;

public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static void assertMainThread() {
        Util.assertMainThread();
    }
}
