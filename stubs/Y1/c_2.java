// Stand-in for Glide's executor thread factory (R8 name): names the threads of one pool, hands what a task
// throws to the strategy, and on request makes network use on the thread fail.
package Y1;

import android.os.StrictMode;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class c_2 implements ThreadFactory {
    private final ThreadFactory delegate;
    private final String name;
    private final GlideExecutor.UncaughtThrowableStrategy uncaughtThrowableStrategy;
    private final boolean preventNetworkOperations;
    private final AtomicInteger threadNum = new AtomicInteger();

    public c_2(ThreadFactory delegate, String name,
            GlideExecutor.UncaughtThrowableStrategy uncaughtThrowableStrategy, boolean preventNetworkOperations) {
        this.delegate = delegate;
        this.name = name;
        this.uncaughtThrowableStrategy = uncaughtThrowableStrategy;
        this.preventNetworkOperations = preventNetworkOperations;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = delegate.newThread(() -> {
            if (preventNetworkOperations) {
                StrictMode.setThreadPolicy(
                        new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
            }
            try {
                runnable.run();
            } catch (Throwable t) {
                uncaughtThrowableStrategy.handle(t);
            }
        });
        thread.setName("glide-" + name + "-thread-" + threadNum.getAndIncrement());
        return thread;
    }
}
