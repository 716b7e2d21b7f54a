// Stand-in for Glide's executor thread factory that runs its threads at background priority (R8 name).
package Y1;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public final class b_2 implements ThreadFactory {
    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        });
    }
}
