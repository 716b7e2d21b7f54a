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
        try {
            Constructor<GlideExecutor> constructor = GlideExecutor.class.getDeclaredConstructor(ExecutorService.class);
            constructor.setAccessible(true);
            executor = constructor.newInstance(delegate);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
