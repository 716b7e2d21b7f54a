// Stand-in for GlideExecutor.DefaultThreadFactory (a private class there): hands its arguments and each thread to
// Glide's own factory.
package com.bumptech.glide.load.engine.executor;

import java.util.concurrent.ThreadFactory;

/**
 * Builds Glide's private DefaultThreadFactory by reflection from the same four arguments, then
 * passes each thread request to it.
 */
public final class DefaultThreadFactory implements ThreadFactory {
    private final ThreadFactory factory;

    public DefaultThreadFactory(ThreadFactory delegate, String name,
            GlideExecutor.UncaughtThrowableStrategy uncaughtThrowableStrategy, boolean preventNetworkOperations) {
        factory = (ThreadFactory) GlideExecutors.newInstance(GlideExecutor.class.getName() + "$DefaultThreadFactory",
                new Class<?>[] {ThreadFactory.class, String.class, GlideExecutor.UncaughtThrowableStrategy.class,
                        boolean.class},
                delegate, name, uncaughtThrowableStrategy, preventNetworkOperations);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
