// Stand-in for Glide's Registry as the app's module sees it (R8 name): j replaces the loader for GlideUrl models.
package com.bumptech.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public final class k_2 {
    private final Registry registry;

    public k_2(Registry registry) {
        this.registry = registry;
    }

    public void j(ModelLoaderFactory<GlideUrl, InputStream> factory) {
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }
}
