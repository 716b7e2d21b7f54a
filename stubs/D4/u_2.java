// Stand-in for Glide's MemorySizeCalculator under its R8 names: a = bitmap pool, b = memory cache,
// c = array pool size, worked out by the real calculator from an X1.f_2 builder.
package D4;

import X1.f_2;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

public final class u_2 {
    public final int a;
    public final int b;
    public final int c;

    public u_2(f_2 builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(builder.context)
                .setMemoryCacheScreens(builder.d)
                .setBitmapPoolScreens(builder.e)
                .setArrayPoolSize(builder.f)
                .build();
        a = calculator.getBitmapPoolSize();
        b = calculator.getMemoryCacheSize();
        c = calculator.getArrayPoolSizeInBytes();
    }
}
