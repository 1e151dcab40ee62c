/*
 * Data binding adapters that load a URL into an ImageView with Glide. avatarUrl crops the image to
 * a circle and shows a default avatar drawable on failure, while imageUrl loads the image as is.
 * Both attach a listener that only logs load failures.
 */
package com.zenlarex.cydarex.elder.binding;

import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenlarex.kuailaikan.news.R;

public class ImageBindings {

    /**
     * Used as avatarUrl in layouts; each binding call starts a new Glide request for the view's
     * context, which replaces the view's previous request.
     */
    @BindingAdapter("avatarUrl")
    public static void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().transform(new CircleCrop()).error(R.drawable.icon_default_avatar))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide carry on with its default failure handling,
                        // so the error drawable is still shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // False lets Glide set the drawable on the ImageView as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    @BindingAdapter({"imageUrl"})
    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // As in the avatar listener, false keeps Glide's default failure handling;
                        // no error drawable is set for this adapter.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

}
