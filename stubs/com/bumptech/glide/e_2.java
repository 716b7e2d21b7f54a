// Stand-in for emoji2's DefaultEmojiCompatConfig.create as the code reaches it (R8 name): g returns the default
// emoji config.
package com.bumptech.glide;

import android.content.Context;

public final class e_2 {
    private e_2() {
    }

    /**
     * The default emoji config, or null when no emoji font provider is installed. Its metadata loader (b) is
     * internal to emoji2 and stays null here.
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
}
