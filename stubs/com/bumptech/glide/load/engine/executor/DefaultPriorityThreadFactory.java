// Stand-in for Glide's GlideExecutor.DefaultPriorityThreadFactory under its R8 name: hands each thread to
// Glide's own factory, whose class is not public.
package Y1;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.util.concurrent.ThreadFactory;

public final class b_2 implements ThreadFactory {
    private final ThreadFactory factory = (ThreadFactory) e_2.newInstance(
            GlideExecutor.class.getName() + "$DefaultPriorityThreadFactory", new Class<?>[0]);

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
