// Stand-in for Glide's AppGlideModule as the app's module extends it (R8 name): Glide's calls reach the module
// with a g_2 builder and a k_2 registry, and what the module set goes on to the real builder.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;

public abstract class e_2 extends AppGlideModule {
    /**
     * emoji2's DefaultEmojiCompatConfig.create, merged into this class by R8: the default emoji config, or null
     * when no emoji font provider is installed. Its metadata loader (b) is internal to emoji2 and stays null here.
     */
    public static EmojiConfig g(Context context) {
        Object config;
        try {
            // emoji2 is only on the runtime class path, so it is reached by reflection.
            config = Class.forName("androidx.emoji2.text.DefaultEmojiCompatConfig")
                    .getMethod("create", Context.class).invoke(null, context);
        } catch (ReflectiveOperationException e) {
            config = null;
        }
        return config == null ? null : new EmojiConfig(config);
    }

    /** An emoji config and its metadata loader (b). */
    public static final class EmojiConfig {
        public final Object config;
        public Object b;

        EmojiConfig(Object config) {
            this.config = config;
        }
    }

    public void applyOptions(Context context, g_2 builder) {
    }

    public void registerComponents(Context context, c_2 glide, k_2 registry) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        g_2 options = new g_2();
        applyOptions(context, options);
        options.applyTo(builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registerComponents(context, new c_2(glide), new k_2(registry));
    }
}
