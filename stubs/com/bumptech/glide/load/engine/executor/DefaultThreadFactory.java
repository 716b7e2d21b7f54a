// Stand-in for Glide's GlideExecutor.DefaultThreadFactory under its R8 name: hands its arguments and each thread
// to Glide's own factory, whose class is not public.
package Y1;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.util.concurrent.ThreadFactory;

public final class c_2 implements ThreadFactory {
    private final ThreadFactory factory;

    public c_2(ThreadFactory delegate, String name,
            GlideExecutor.UncaughtThrowableStrategy uncaughtThrowableStrategy, boolean preventNetworkOperations) {
        factory = (ThreadFactory) e_2.newInstance(GlideExecutor.class.getName() + "$DefaultThreadFactory",
                new Class<?>[] {ThreadFactory.class, String.class, GlideExecutor.UncaughtThrowableStrategy.class,
                        boolean.class},
                delegate, name, uncaughtThrowableStrategy, preventNetworkOperations);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
