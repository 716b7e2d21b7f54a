// Stand-in for Glide's GlideExecutor.DefaultPriorityThreadFactory under its R8 name: hands each thread to
// Glide's own factory, whose class is not public.
package Y1;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.lang.reflect.Constructor;
import java.util.concurrent.ThreadFactory;

public final class b_2 implements ThreadFactory {
    private final ThreadFactory factory;

    public b_2() {
        try {
            Constructor<?> constructor = Class.forName(GlideExecutor.class.getName() + "$DefaultPriorityThreadFactory")
                    .getDeclaredConstructor();
            constructor.setAccessible(true);
            factory = (ThreadFactory) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
