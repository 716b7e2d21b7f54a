// Stand-in for Glide's GlideExecutor under its R8 name: wraps the given pool in a real GlideExecutor, whose
// constructor for that is not public; k is the best thread count.
package Y1;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;

public final class e_2 {
    public static volatile int k;

    public final GlideExecutor executor;

    public e_2(ExecutorService delegate) {
        executor = (GlideExecutor) newInstance(GlideExecutor.class.getName(),
                new Class<?>[] {ExecutorService.class}, delegate);
    }

    /** Builds one of Glide's executor classes through its non-public constructor. */
    static Object newInstance(String className, Class<?>[] parameterTypes, Object... args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
