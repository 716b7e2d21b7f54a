// Stand-in for Glide's MemorySizeCalculator.Builder under its R8 names: d = memory cache screens,
// e = bitmap pool screens, f = array pool size in bytes.
package X1;

import android.content.Context;

public final class f_2 {
    public final Context context;
    public float d;
    public float e;
    public int f;

    public f_2(Context context) {
        this.context = context;
    }
}
