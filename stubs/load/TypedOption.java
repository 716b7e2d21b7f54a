// Stand-in for Glide's Option as the generated GlideOptions names it: carries the real option.
package load;

import com.bumptech.glide.load.Option;

public final class TypedOption {
    public final Option<?> option;

    public TypedOption(Option<?> option) {
        this.option = option;
    }
}
