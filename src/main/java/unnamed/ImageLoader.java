/*
 * Wraps Glide loads for remote URLs and in-memory bitmaps. Every URL overload goes through
 * request(), which starts a Glide load of the URL, adds the optional placeholder, transition and
 * options, and returns the builder. The overload then hands the request to an ImageView or to a
 * custom Target. The bitmap overload builds its own request and takes neither placeholder nor
 * transition.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads the app's remote images with Glide. A placeholder of -1 or 0 means none.
 */
public class ImageLoader {

    public static void load(Context context, String url, TransitionOptions<?, ? super Drawable> transition, RequestOptions options, ImageView view) {
        // Passes placeholder 0, which request() treats as no placeholder.
        load(context, url, 0, transition, options, view);
    }

    public static void load(Context context, String url, int placeholder, TransitionOptions<?, ? super Drawable> transition, RequestOptions options, ImageView view) {
        request(context, url, placeholder, transition, options).into(view);
    }

    public static void load(Context context, String url, int placeholder, TransitionOptions<?, ? super Drawable> transition, RequestOptions options, Target<Drawable> target) {
        request(context, url, placeholder, transition, options).into(target);
    }

    private static RequestBuilder<Drawable> request(Context context, String url, int placeholder, TransitionOptions<?, ? super Drawable> transition, RequestOptions options) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        // Only a positive id is set, so both -1 and 0 mean no placeholder; for example, -1 skips
        // this branch just as 0 does.
        if (placeholder > 0)
            builder = builder.placeholder(placeholder);
        if (transition != null)
            builder = builder.transition(transition);
        // Options are applied after the placeholder and the transition, on the same builder; a
        // null transition or options leaves Glide's defaults for that part.
        if (options != null)
            builder = builder.apply(options);
        return builder;
    }

    /**
     * A bitmap the app made itself (as a QR code) into the view.
     */
    public static void load(Context context, Bitmap bitmap, RequestOptions options, ImageView view) {
        // Same chain as request() but loads the Bitmap object instead of a URL, with no
        // placeholder or transition step.
        RequestBuilder<Drawable> builder = Glide.with(context).load(bitmap);
        if (options != null)
            builder = builder.apply(options);
        builder.into(view);
    }
}
