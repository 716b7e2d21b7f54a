// Stand-in for GlideExecutor's members that are not public: its constructor that wraps a given pool (of), and
// its best thread count field.
package com.bumptech.glide.load.engine.executor;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;

public final class GlideExecutors {
    public static volatile int bestThreadCount;

    private GlideExecutors() {
    }

    /** A real GlideExecutor running its work on the given pool. */
    public static GlideExecutor of(ExecutorService delegate) {
        return (GlideExecutor) newInstance(GlideExecutor.class.getName(),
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
