/*
 * Creates daemon threads that all share one fixed name, so these threads never keep the JVM
 * running on their own.
 */
package app.p2p;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "pixel-p2p-rtc-dispose");
        thread.setDaemon(true);
        return thread;
    }
}
