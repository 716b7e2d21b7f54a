/*
 * Static facade over Glide's singleton. Each method forwards to Glide, and request managers are
 * cast to GlideRequests so callers get the typed request API. Both init overloads hold the Glide
 * class lock while they tear down any running instance and install the new one, so a second init
 * replaces the first instead of failing. The with overloads choose which lifecycle a load follows.
 * A FragmentActivity or AndroidX fragment binds the load to that component. The deprecated
 * Activity and platform Fragment overloads bind it to the application context.
 */
package com.pelvatec.pixel.player.FastImage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.io.File;

public final class GlideApp {
    private GlideApp() {
    }

    /**
     * Lifts Glide's block on hardware bitmaps. assertMainThread throws when the call comes from
     * another thread, so the unblock only happens on the main thread.
     */
    public static void enableHardwareBitmaps() {
        HardwareConfigState config = HardwareConfigState.getInstance();
        Util.assertMainThread();
        config.unblockHardwareBitmaps();
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /**
     * Returns the named cache subdirectory that Glide resolves. The one-argument overload below
     * passes image_manager_disk_cache as the name.
     */
    public static File getPhotoCacheDir(Context context, String str) {
        return Glide.getPhotoCacheDir(context, str);
    }

    /**
     * Replaces the global instance with an already built Glide. It uses the same
     * lock-teardown-init sequence as the builder overload, so no other thread sees Glide half
     * replaced.
     */
    @Deprecated
    public static void init(Glide glideBuilder) {
        synchronized (Glide.class) {
            if (Glide.isInitialized()) {
                Glide.tearDown();
            }
            Glide.init(glideBuilder);
        }
    }

    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * The cast succeeds only when Glide's request manager retriever creates GlideRequests
     * instances; otherwise it throws ClassCastException.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static void isInitialized() {
        // Only takes and releases the Glide class lock.
        synchronized (Glide.class) {
        }
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }

    public static GlideRequests with(FragmentActivity activity) {
        // A null activity fails here with a NullPointerException carrying the message below,
        // before Glide.get touches it. The retriever then returns the manager tied to this
        // activity's lifecycle.
        Preconditions.checkNotNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequests) Glide.get(activity).getRequestManagerRetriever().get(activity);
    }

    public static void init(Context applicationContext, GlideBuilder builder) {
        // Teardown of any existing instance and the new initialization run together under the lock.
        synchronized (Glide.class) {
            if (Glide.isInitialized()) {
                Glide.tearDown();
            }
            Glide.init(applicationContext, builder);
        }
    }

    @Deprecated
    public static GlideRequests with(Activity activity) {
        // Uses the application context, so loads started here follow the application lifecycle,
        // not this activity's, and are not paused or cleared when it stops.
        return (GlideRequests) Glide.with(activity.getApplicationContext());
    }

    public static GlideRequests with(androidx.fragment.app.Fragment fragment) {
        // getContext is null while the fragment is detached. Checking it first gives the
        // explanatory NullPointerException instead of a failure inside Glide.
        Context context = fragment.getContext();
        Preconditions.checkNotNull(context,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        // The lookup is keyed by the fragment itself, so loads follow the fragment's lifecycle
        // rather than the activity's.
        return (GlideRequests) Glide.get(context).getRequestManagerRetriever().get(fragment);
    }

    @Deprecated
    public static GlideRequests with(Fragment fragment) {
        // Like the Activity overload, this uses the fragment only to reach its activity and then
        // binds loads to the application context.
        Context activity = fragment.getActivity();
        Preconditions.checkNotNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequests) Glide.with(activity.getApplicationContext());
    }
}
