// Stand-in for Glide's GlideExecutor.UncaughtThrowableStrategy under its R8 name: a = DEFAULT.
package Y1;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

public final class d {
    public static final GlideExecutor.UncaughtThrowableStrategy a = GlideExecutor.UncaughtThrowableStrategy.DEFAULT;

    private d() {
    }
}
