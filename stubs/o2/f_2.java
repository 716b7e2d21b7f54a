// Stand-in for Glide's Preconditions under its R8 name: a = checkArgument.
package o2;

import com.bumptech.glide.util.Preconditions;

public final class f_2 {
    private f_2() {
    }

    public static void a(boolean expression, String message) {
        Preconditions.checkArgument(expression, message);
    }
}
