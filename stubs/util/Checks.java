// Stand-in for Glide's Preconditions as the generated GlideApp/GlideOptions name them.
package util;

import com.bumptech.glide.util.Preconditions;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T arg, String message) {
        return Preconditions.checkNotNull(arg, message);
    }
}
