// Stand-in for GlideExecutor.DefaultPriorityThreadFactory (a private class there): hands each thread to Glide's
// own factory.
package com.bumptech.glide.load.engine.executor;

import java.util.concurrent.ThreadFactory;

public final class DefaultPriorityThreadFactory implements ThreadFactory {
    private final ThreadFactory factory = (ThreadFactory) GlideExecutors.newInstance(
            GlideExecutor.class.getName() + "$DefaultPriorityThreadFactory", new Class<?>[0]);

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
