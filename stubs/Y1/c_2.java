// Stand-in for Glide's GlideExecutor.DefaultThreadFactory under its R8 name: hands its arguments and each thread
// to Glide's own factory, whose class is not public.
package Y1;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.lang.reflect.Constructor;
import java.util.concurrent.ThreadFactory;

public final class c_2 implements ThreadFactory {
    private final ThreadFactory factory;

    public c_2(ThreadFactory delegate, String name,
            GlideExecutor.UncaughtThrowableStrategy uncaughtThrowableStrategy, boolean preventNetworkOperations) {
        try {
            Constructor<?> constructor = Class.forName(GlideExecutor.class.getName() + "$DefaultThreadFactory")
                    .getDeclaredConstructor(ThreadFactory.class, String.class,
                            GlideExecutor.UncaughtThrowableStrategy.class, boolean.class);
            constructor.setAccessible(true);
            factory = (ThreadFactory) constructor.newInstance(delegate, name, uncaughtThrowableStrategy,
                    preventNetworkOperations);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
