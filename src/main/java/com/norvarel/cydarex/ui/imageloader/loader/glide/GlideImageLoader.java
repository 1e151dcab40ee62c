/*
 * Loads images through Glide for the ImageLoader interface by turning an ImageOptions into a
 * RequestBuilder in buildRequest. buildRequest takes a RequestManager from the fragment or
 * context, chooses the decode type and the source, then adds placeholder and error handling,
 * transformations, a transition, progress registration and a reporting listener. loadImage shows
 * the result in an ImageView or as a view background, preload only fills Glide's caches, and
 * loadBitmap blocks until it has a Bitmap. No request is built when the owning activity is
 * reported not alive. A progress callback is registered in ProgressRegistry under the image URL
 * before the load, and the listener removes it, along with the stored load info, on success or
 * failure.
 */
package com.norvarel.cydarex.ui.imageloader.loader.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.cydarex.ui.imageloader.config.ImageLoadInfo;
import com.norvarel.cydarex.ui.imageloader.config.ImageOptions;
import com.norvarel.cydarex.ui.imageloader.config.ProgressCallback;
import com.norvarel.cydarex.ui.imageloader.config.ResourceUtils;
import com.norvarel.cydarex.ui.imageloader.loader.ImageLoader;
import com.norvarel.cydarex.ui.imageloader.loader.glide.okhttp.progress.ProgressRegistry;
import com.norvarel.cydarex.ui.imageloader.loader.glide.transformation.BlurTransformation;
import com.norvarel.cydarex.ui.imageloader.loader.glide.transformation.BorderTransformation;
import com.norvarel.cydarex.ui.imageloader.loader.report.ImageReporter;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Glide加载器实现
 */
public class GlideImageLoader implements ImageLoader {

    // 资源类型
    private static final int TYPE_BITMAP = 0;
    /**
     * newRequestBuilder maps these type codes to asBitmap, asFile, asDrawable and asGif; any other
     * value falls back to asDrawable.
     */
    private static final int TYPE_FILE = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_GIF = 3;

    public static boolean enabled;

    // 圆形/圆角时，是否以缩略图请求代替占位图/错误图
    public static boolean useThumbnail;


    /**
     * Does not return a result and does not report a missing target; loads with no view to show
     * them in are dropped quietly.
     */
    @Override
    public void loadImage(final ImageOptions options) {
        try {
            // A non-GIF resource id is set on the view directly, without Glide, even when a URL is
            // also set. That path applies no transformation, placeholder or listener, so onSuccess
            // and onFailed never fire for it.
            if (options.getResId() != 0
                    && !options.isGif()) {
                Drawable drawable = options.getContext().getResources().getDrawable(options.getResId());
                if (options.getTargetView() instanceof ImageView) {
                    ((ImageView) options.getTargetView()).setImageDrawable(drawable);
                } else {
                    options.getTargetView().setBackgroundDrawable(drawable);
                }
                return;
            }
        } catch (Exception e) {
            // Any exception here, such as a missing resource or a null target view, is printed,
            // and control falls through to the normal Glide request.
            e.printStackTrace();
        }

        // 构建请求
        RequestBuilder<Drawable> builder;
        // GIF takes precedence over asBitmap. The builder is held as RequestBuilder<Drawable>
        // through a raw type, whatever the decode type.
        if (options.isGif()) {
            builder = buildRequest(options, TYPE_GIF);
        } else if (options.isAsBitmap()) {
            builder = buildRequest(options, TYPE_BITMAP);
        } else {
            builder = buildRequest(options, TYPE_IMAGE);
        }

        // A null builder means no RequestManager could be obtained, usually because the activity
        // is reported not alive.
        if (builder == null) return;

        View targetView = options.getTargetView();
        if (targetView == null) return;

        if (targetView instanceof ImageView) {
            builder.into((ImageView) options.getTargetView());
        } else {
            // A view that is not an ImageView gets the drawable as its background. SimpleTarget
            // with no size asks Glide for the original size unless override was set. The
            // transition argument is ignored, so cross-fade has no effect on this path.
            builder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    applyBackground(resource, transition);
                }

                public void applyBackground(Drawable resource, Transition<? super Drawable> transition) {
                    targetView.setBackgroundDrawable(resource);
                }
            });
        }
    }

    /**
     * Always decodes as a drawable, and only warms Glide's caches at the size and transformations
     * that buildRequest resolves. Nothing is displayed.
     */
    @Override
    public void preload(final ImageOptions options) {
        RequestBuilder<Drawable> builder = buildRequest(options, TYPE_IMAGE);

        if (builder == null) {
            return;
        }
        builder.preload();
    }

    /**
     * Blocks the calling thread until Glide finishes the decode. A failure, an interruption or a
     * thread Glide refuses for blocking gets are all printed, and null is returned.
     */
    @Override
    public Bitmap loadBitmap(final ImageOptions options){
        RequestBuilder<Bitmap> builder = buildRequest(options, TYPE_BITMAP);
        if (builder == null) {
            return null;
        }

        FutureTarget<Bitmap> future = builder.submit();
        try {
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * pause and resume only switch the manager's state when it differs, and do nothing when no
     * manager is available for a dead activity or a null context.
     */
    @Override
    public void pause(final Context context) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager != null && !requestManager.isPaused()) requestManager.pauseRequests();
    }

    @Override
    public void resume(final Context context) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager != null && requestManager.isPaused()) requestManager.resumeRequests();
    }

    /**
     * 构建请求（统一处理不同资源类型的加载）
     * @param options 图片配置
     * @param type 资源类型（TYPE_BITMAP/TYPE_FILE/TYPE_IMAGE/TYPE_GIF）
     * @return RequestBuilder
     */
    private RequestBuilder buildRequest(final ImageOptions options, final int type) {
        // Returns null when newRequestBuilder cannot resolve a RequestManager, and every caller
        // treats null as "skip this load".
        RequestBuilder request = newRequestBuilder(options, type);
        if (request == null)
            return null;

        RequestOptions requestOptions = new RequestOptions();

        View target = options.getTargetView();
        ViewGroup.LayoutParams params = null;
        if (target != null)
            params = target.getLayoutParams();
        // Placeholder and error options are applied only when the target view has layout params.
        // When either dimension is WRAP_CONTENT, a color placeholder is left out entirely, and so
        // is the error image chosen in applyOptions. With no target, or no layout params, neither
        // is set on this path.
        if (target != null && params != null) {
            if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT
                    && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // 非 WRAP_CONTENT 尺寸，应用占位图/错误图选项
                requestOptions = applyOptions(request, type, requestOptions, options);
            } else {
                // WRAP_CONTENT 尺寸，占位为颜色资源时不设置
                if (!ResourceUtils.isColorResource(target.getContext(), options.getPlaceholderId())) {
                    requestOptions = applyOptions(request, type, requestOptions, options);
                }
            }
        }

        // The order decides the result: scale and rounded corners first, then the caller's own
        // transformation, then the circle or border crop, and blur last. A circle with a 0 border
        // uses CircleCrop; any other width uses BorderTransformation with the border color.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (options.getCornerRadius() > 0) {
            if (options.getTargetView() instanceof ImageView) {
                ImageView imageView = (ImageView) options.getTargetView();
                // The scale is applied before RoundedCorners so the corners are cut on the final
                // crop. CENTER is treated like CENTER_CROP, and CENTER_INSIDE like FIT_CENTER.
                if (imageView.getScaleType() == ImageView.ScaleType.CENTER
                        || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    Collections.addAll(transformations, new CenterCrop(), new RoundedCorners(options.getCornerRadius()));
                } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER
                        || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                    Collections.addAll(transformations, new FitCenter(), new RoundedCorners(options.getCornerRadius()));
                } else {
                    transformations.add(new RoundedCorners(options.getCornerRadius()));
                }
            } else {
                transformations.add(new RoundedCorners(options.getCornerRadius()));
            }
        }
        if (options.getTransformation() != null) {
            transformations.add(options.getTransformation());
        }
        if (options.isCircle()) {
            if (options.getBorderWidth() == 0) {
                transformations.add(new CircleCrop());
            } else {
                transformations.add(new BorderTransformation(options.getBorderColor(), options.getBorderWidth()));
            }
        }
        // An override happens only when both sizes are positive, so a width of 100 with a height
        // of 0 keeps Glide's size taken from the target.
        if (options.getWidth() > 0 && options.getHeight() > 0) {
            requestOptions = requestOptions.override(options.getWidth(), options.getHeight());
        }

        if (options.isBlur()) {
            transformations.add(new BlurTransformation(10, 10));
        }
        // Everything collected is applied in one transforms call, so each step runs in sequence on
        // the same bitmap.
        if (!transformations.isEmpty()) {
            requestOptions = requestOptions.transforms(transformations.toArray(new Transformation[0]));
        }

        TransitionOptions transitionOptions;
        // dontTransition makes the new image appear at once; withCrossFade fades it in over the
        // placeholder.
        if (options.isCrossFade()) {
            transitionOptions = DrawableTransitionOptions.withCrossFade();
        } else {
            transitionOptions = new DrawableTransitionOptions().dontTransition();
        }

        // 注册进度监听
        registerProgressListener(options);

        // 构建请求监听器
        RequestListener requestListener = createRequestListener(options);

        // With no corner type, the request ends here with the options, transition and listener.
        // With a corner type, the placeholder, error image and transformations are set again for
        // partial rounding.
        RoundCornersTransformation.CornerType cornerType = options.getCornerType();
        if (cornerType == null) {
            request = request.apply(requestOptions)
                    .transition(transitionOptions)
                    .listener(requestListener);
        } else {
            // 局部圆角处理
            int radius = options.getCornerRadius() > 0 ? options.getCornerRadius() : 10;
            // The radius falls back to 10 when none is set, so a cornerRadius of 0 with
            // CornerType.TOP still rounds the top two corners by 10.
            RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
                    radius,
                    0,
                    options.getCornerType()
            );

            // Color resources become GradientDrawables shaped by corner type, and other ids are
            // passed to Glide as they are. These calls replace any placeholder or error that
            // applyOptions set earlier in buildRequest.
            int placeholderId = options.getPlaceholderId();
            int errorId = options.getErrorId();

            // 占位图处理
            if (ResourceUtils.isColorResource(App.get(), placeholderId)) {
                requestOptions = requestOptions.placeholder(createRoundedPlaceholder(placeholderId, radius, cornerType));
            } else {
                requestOptions = requestOptions.placeholder(placeholderId);
            }

            // 错误图处理
            if (ResourceUtils.isColorResource(App.get(), errorId)) {
                requestOptions = requestOptions.error(createRoundedPlaceholder(errorId, radius, cornerType));
            } else {
                requestOptions = requestOptions.error(errorId);
            }

            // Partial corners follow the scale type when the target is an ImageView.
            ImageView imageView = options.getTargetView() instanceof ImageView ? (ImageView) options.getTargetView() : null;
            // transforms here replaces the Bitmap transformations set above, so a custom
            // transformation, circle, border or blur from that list does not survive when a corner
            // type is set.
            if (imageView != null && (imageView.getScaleType() == ImageView.ScaleType.CENTER
                    || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP)) {
                requestOptions = requestOptions.transforms(new CenterCrop(), roundCornersTransformation);
            } else if (imageView != null && (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER
                    || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE)) {
                requestOptions = requestOptions.transforms(new FitCenter(), roundCornersTransformation);
            } else {
                // Any other scale type, or a target that is not an ImageView, is center-cropped
                // before the partial rounding.
                requestOptions = requestOptions.transforms(new CenterCrop(), roundCornersTransformation);
            }

            // The thumbnail and error requests are decoded from the placeholder and error
            // resources with the same corner transformation, so they match the shape of the final
            // image.
            request = request.apply(requestOptions)
                    .transition(transitionOptions)
                    .thumbnail(createThumbnail(options.getContext(), roundCornersTransformation, placeholderId, radius))
                    .error(createThumbnail(options.getContext(), roundCornersTransformation, errorId, radius))
                    .listener(requestListener);
        }
        return request;
    }

    /**
     * 创建缩略图请求（使用同一 transformation）
     */
    private RequestBuilder<Drawable> createThumbnail(Context context, RoundCornersTransformation transformation,
                                                     @DrawableRes int resId, int radius) {
        // Decodes a resource id through the context's RequestManager with CenterCrop and the given
        // corner transformation. It serves as both the thumbnail and the error request, so they
        // take the same shape as the main image. The radius argument is not read.
        return Glide.with(context)
                .asDrawable()
                .load(resId)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), transformation)
                );
    }

    /**
     * 创建圆角 Drawable 占位图
     */
    private Drawable createRoundedPlaceholder(int color, int radius, RoundCornersTransformation.CornerType cornerType) {
        // Builds a solid-color drawable whose rounded corners match the corner type. A corner type
        // not listed below leaves all four radii at 0, giving a square.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(App.get(), color));

        // 根据 cornerType 设置圆角半径（单位：像素）
        int topLeft = 0, topRight = 0, bottomRight = 0, bottomLeft = 0;

        if (cornerType == RoundCornersTransformation.CornerType.ALL) {
            topLeft = topRight = bottomRight = bottomLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.LEFT) {
            topLeft = bottomLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.RIGHT) {
            topRight = bottomRight = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.TOP) {
            topLeft = topRight = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.BOTTOM) {
            bottomLeft = bottomRight = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.TOP_LEFT) {
            topLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.BOTTOM_LEFT) {
            bottomLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.TOP_RIGHT) {
            topRight = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.BOTTOM_RIGHT) {
            bottomRight = radius;
        }

        // setCornerRadii takes an x and a y radius for each corner, clockwise from the top left.
        // For example, LEFT with radius 12 gives {12,12, 0,0, 0,0, 12,12}.
        drawable.setCornerRadii(new float[]{
                topLeft, topLeft,    // 左上
                topRight, topRight,  // 右上
                bottomRight, bottomRight, // 右下
                bottomLeft, bottomLeft    // 左下
        });

        return drawable;
    }

    /**
     * 应用占位图、错误图及圆角逻辑
     */
    private RequestOptions applyOptions(RequestBuilder request, int type,
                                        RequestOptions requestOptions, ImageOptions options) {
        // Circle and rounded cases cannot use a plain resource placeholder, because Glide does not
        // transform placeholders. They get either transformed thumbnail and error requests or
        // pre-rounded drawables.
        if (options.isCircle() || options.getCornerRadius() > 0) {
            // 圆形或圆角场景
            if (useThumbnail) {
                // This branch attaches the requests to the builder and returns requestOptions
                // unchanged. Thumbnail and error order is unimportant, since each one is separate.
                request.error(createThumbnailRequest(options, type, options.getErrorId()))
                        .thumbnail(createThumbnailRequest(options, type, options.getPlaceholderId()));
            } else {
                // 动态创建支持圆角的占位图
                Resources resources = options.getContext().getResources();
                requestOptions = requestOptions
                        .placeholder(createPlaceholderDrawable(resources, options.getPlaceholderId(), options))
                        .error(createPlaceholderDrawable(resources, options.getErrorId(), options));
            }
        } else {
            // 普通场景：直接设置资源图
            requestOptions = requestOptions
                    .placeholder(options.getPlaceholderId())
                    .error(options.getErrorId());
        }
        return requestOptions;
    }

    /**
     * 动态创建圆角/圆形占位 Drawable
     */
    private Drawable createPlaceholderDrawable(Resources resources, int redId, ImageOptions options) {
        // A color id gives a GradientDrawable. Any other id is decoded and wrapped in a
        // RoundedBitmapDrawable, so placeholders match the shape of the loaded image.
        if (ResourceUtils.isColorResource(options.getContext(), redId)) {
            // 是颜色值 → 创建圆角 GradientDrawable
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(resources.getColor(redId));

            int radius = 0;
            if (options.getCornerRadius() > 0) {
                radius = options.getCornerRadius();
            } else if (options.isCircle()) {
                // A circle uses half the smaller requested side; for 80 by 60 the radius is 30.
                // With no width or height set, the minimum is 0, so the color placeholder keeps
                // square corners.
                int diameter = Math.min(options.getWidth(), options.getHeight());
                radius = diameter / 2;
            }
            drawable.setCornerRadii(new float[]{
                    radius, radius,  // 四角
                    radius, radius,
                    radius, radius,
                    radius, radius
            });
            return drawable;
        } else {
            // 是资源图 → 创建圆角 Bitmap Drawable
            Bitmap srcBitmap = decodeSampledBitmap(resources, redId);
            // The RoundedBitmapDrawable draws the half-size bitmap decoded by decodeSampledBitmap,
            // not the full resource.
            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(resources, srcBitmap);
            if (options.getCornerRadius() > 0) {
                roundedDrawable.setCornerRadius(options.getCornerRadius());
            }
            // setCircular is applied after the corner radius, so for a circle it decides the final
            // shape.
            if (options.isCircle()) {
                roundedDrawable.setCircular(true);
            }
            return roundedDrawable;
        }
    }

    /**
     * 以 RGB_565、采样率 2 解码资源 Bitmap
     */
    private Bitmap decodeSampledBitmap(Resources resources, int redId) {
        // Decodes a resource at half size with no alpha to keep the memory of placeholders small.
        // RGB_565 uses 2 bytes per pixel.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = true;

        // The first decode only fills in the image bounds, and its result is never read. The
        // sample size is fixed at 2 rather than computed from those bounds, so a 400 by 300
        // resource decodes to 200 by 150.
        BitmapFactory.decodeResource(resources, redId, opts);
        int sampleSize = 2;
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, redId, opts);
    }

    /**
     * 构建占位图请求（用于 thumbnail）
     */
    private RequestBuilder<?> createThumbnailRequest(final ImageOptions options, final int type, int redId) {
        // Builds the same decode type as the main request, then replaces its model with the
        // placeholder or error resource id. It returns null when the manager is missing or the
        // image is neither a circle nor rounded.
        RequestBuilder imageRequest = newRequestBuilder(options, type);
        if (imageRequest == null) {
            return null;
        }
        // 构建转换（圆形/圆角）
        BitmapTransformation transform = null;
        // A circle takes precedence over a corner radius, matching the precedence in
        // createPlaceholderDrawable.
        if (options.isCircle()) {
            transform = new CircleCrop();
        } else if (options.getCornerRadius() > 0) {
            transform = new RoundedCorners(options.getCornerRadius());
        } else {
            return null;
        }
        return imageRequest.load(redId)
                .apply(new RequestOptions().transform(transform));
    }

    /**
     * 根据资源类型创建对应的 RequestBuilder
     */
    private RequestBuilder newRequestBuilder(final ImageOptions options, final int type) {
        Context context = null;
        if (options.getContext() != null) {
            context = options.getContext();
        }
        if (context == null && options.getFragment() != null) {
            context = options.getFragment().getContext();
        }

        RequestManager manager = resolveManager(options);
        if (manager == null) {
            return null;
        }

        RequestBuilder builder;
        // The type code picks Glide's decode target; GIF uses asGif, so a non-GIF source fails to
        // decode as GIF.
        if (type == TYPE_IMAGE) {
            builder = manager.asDrawable();
        } else if (type == TYPE_FILE) {
            builder = manager.asFile();
        } else if (type == TYPE_BITMAP) {
            builder = manager.asBitmap();
        } else if (type == TYPE_GIF) {
            builder = manager.asGif();
        } else {
            builder = manager.asDrawable();
        }

        // 加载资源
        if (!TextUtils.isEmpty(options.getUrl())) {
            // The first source present wins: URL, then resource id, then an existing file, then
            // the generic source. A file path that does not exist is skipped. When none is set, an
            // empty string is loaded as the model.
            return builder.load(options.getUrl());
        } else if (options.getResId() != 0) {
            return builder.load(options.getResId());
        } else if (options.getFile() != null && options.getFile().exists()) {
            return builder.load(options.getFile());
        } else if (options.getSource() != null) {
            return builder.load(options.getSource());
        } else {
            return builder.load("");
        }
    }

    /**
     * 获取 RequestManager
     */
    private RequestManager resolveManager(ImageOptions options) {
        // A fragment is preferred so the request follows the fragment's lifecycle, but only while
        // its activity is alive. Otherwise the context is used, and null means no load.
        Fragment fragment = options.getFragment();
        if (fragment != null && ActivityUtils.isActivityAlive(fragment.getActivity())) {
            return Glide.with(fragment);
        }

        Context context = options.getContext();
        if (context != null) {
            return getRequestManager(context);
        }

        return null;
    }

    /**
     * 根据上下文获取合适的 RequestManager
     */
    private RequestManager getRequestManager(Context context) {
        // Returns null for a context that is an activity, or wraps one, that ActivityUtils reports
        // not alive, so callers skip the load instead of passing it to Glide.with. An application
        // context passes both checks and gets Glide's application-wide manager.
        if (context != null) {
            if ((context instanceof FragmentActivity || context instanceof Activity)
                    && !ActivityUtils.isActivityAlive((Activity) context)) {
                return null;
            }
            // An Activity is itself a ContextWrapper, so for an activity its base context is also
            // checked here.
            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity
                        && !ActivityUtils.isActivityAlive((Activity) baseContext)) {
                    return null;
                }
            }
            return Glide.with(context);
        }
        return null;
    }

    /**
     * 注册进度监听
     */
    private void registerProgressListener(ImageOptions options) {
        String imageUrl = options.getUrl();
        ProgressCallback progressCallback = options.getProgressCallback();
        // Registers only when there is both a callback and a URL, since ProgressRegistry keys its
        // listeners and load info by URL. The listener below removes the callback on both
        // outcomes.
        if (progressCallback != null && !TextUtils.isEmpty(imageUrl)) {
            ProgressRegistry.addProgressListener(imageUrl, progressCallback);
        }
    }

    /**
     * 创建图片加载回调监听器
     */
    private RequestListener createRequestListener(ImageOptions options) {
        // The URL is read once while the request is built, and both callbacks use it to find and
        // clear the shared ProgressRegistry entries for that URL.
        String imageUrl = options.getUrl();
        return new RequestListener() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Glide can report a failure with no exception. A placeholder exception keeps
                // getMessage and the report below from failing.
                if (e == null) {
                    e = new GlideException("GlideException get null");
                }
                e.printStackTrace();
                if (options.getLoadListener() != null) {
                    options.getLoadListener().onFailed(e.getMessage());
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    ProgressRegistry.removeProgressListener(imageUrl);
                }

                // Failures are always reported: when no load info was stored, a fresh record with
                // URL, zero cost and zero size is created. Status "0" marks the failure, and the
                // stored entry is removed so it cannot reach a later load of the same URL.
                ImageLoadInfo info = ProgressRegistry.getLoadInfo(imageUrl);
                if (info == null) {
                    info = new ImageLoadInfo()
                            .setUrl(imageUrl)
                            .setCostTime(0L)
                            .setFileSize("0");
                }
                info.setStatus("0");
                info.setErrorMessage(e.getMessage());
                ProgressRegistry.removeLoadInfo(imageUrl);
                ImageReporter.report(info.setReportType(11));
                ImageReporter.record(info);

                // 返回 false 表示需要由 Glide 继续处理失败逻辑（例如展示错误图）
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is applied only when it is positive; 0 or less keeps the GIF's
                // own setting.
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    int loopCount = options.getLoopCount();
                    if (loopCount > 0) {
                        gifDrawable.setLoopCount(loopCount);
                    }
                }
                if (options.getLoadListener() != null) {
                    options.getLoadListener().onSuccess();
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    ProgressRegistry.removeProgressListener(imageUrl);
                }

                ImageLoadInfo info = ProgressRegistry.getLoadInfo(imageUrl);
                // Unlike failures, a success is reported only when ProgressRegistry holds load
                // info for the URL. Width and height come from the Bitmap, or from a
                // BitmapDrawable's minimum size, and other drawable types keep the stored values.
                if (info != null) {
                    if (resource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) resource;
                        if (bitmap != null) {
                            info.setWidth(bitmap.getWidth())
                                    .setHeight(bitmap.getHeight());
                        }
                    } else if (resource instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        info.setWidth(bitmapDrawable.getMinimumWidth())
                                .setHeight(bitmapDrawable.getMinimumHeight());
                    }
                    info.setStatus("1");
                    ImageReporter.report(info.setReportType(11));
                    ImageReporter.record(info);
                }
                // The entry is removed even when none existed, so every finished request leaves
                // nothing stored under its URL.
                ProgressRegistry.removeLoadInfo(imageUrl);
                // 返回 false 表示让 Glide 继续处理 resource（交给 Target 显示）
                return false;
            }
        };
    }

}
