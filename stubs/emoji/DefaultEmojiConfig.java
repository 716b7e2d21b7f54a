// Stand-in for emoji2's DefaultEmojiCompatConfig (emoji2 is not on the compile class path): create returns the
// default emoji config.
package emoji;

import android.content.Context;

public final class DefaultEmojiConfig {
    private DefaultEmojiConfig() {
    }

    /**
     * The default emoji config, or null when no emoji font provider is installed. Its metadata loader is
     * internal to emoji2 and stays null here.
     */
    public static EmojiConfig create(Context context) {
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

    /** An emoji config and its metadata loader. */
    public static final class EmojiConfig {
        public final Object config;
        public Object metadataLoader;

        EmojiConfig(Object config) {
            this.config = config;
        }
    }
}
