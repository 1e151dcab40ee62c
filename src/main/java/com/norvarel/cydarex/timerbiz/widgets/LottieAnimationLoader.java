/*
 * Loads Lottie compositions for keys that are either http(s) URLs or file URIs under
 * /android_asset/, and applies them to LottieAnimationView instances. getInstance returns one
 * shared loader. Each public method builds its task through fetchComposition, which chooses the
 * Lottie factory from the URI scheme and adds a failure listener that only prints the stack trace.
 * On failure no composition is applied and no callback runs. Only loadAnimation reads and fills
 * the in-memory cache, and only while the Lottie feature switch is on.
 */
package com.norvarel.cydarex.timerbiz.widgets;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;

import java.util.HashMap;
import java.util.Map;

public class LottieAnimationLoader {

    /**
     * Keyed by the exact key string passed to loadAnimation. Entries are never removed, so a
     * composition stays cached for the life of the singleton.
     */
    private Map<String,LottieComposition> compositionCache = new HashMap<>();

    /**
     * Holder idiom: the loader is created when the holder class is first initialised, which
     * happens on the first getInstance call.
     */
    private static class InstanceHolder{
        private  static volatile LottieAnimationLoader instance = new LottieAnimationLoader();
    }
    public static LottieAnimationLoader getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * On a cache hit the composition is applied synchronously and callback is invoked at once.
     * Unsupported keys throw IllegalArgumentException.
     */
    public void loadAnimation(String key, LottieAnimationView animView, LoadCallback callback) {
        // When the switch is off, every call reloads through Lottie and nothing is cached.
        if (FeatureSwitch.isLottieOptEnabled()) {
            LottieComposition composition = compositionCache.get(key);
            if (composition != null) {
                animView.setComposition(composition);
                if (callback != null) {
                    callback.onLoaded();
                }
                return;
            }
        }
        // A cache miss falls through to a fresh load. fetchComposition throws
        // IllegalArgumentException before any listener is attached if the key's scheme is not
        // supported.
        LottieTask<LottieComposition> compositionTask = fetchComposition(key);
        compositionTask.addListener(composition -> onCompositionLoaded(animView,key,callback,composition));
    }

    /**
     * Success path for loadAnimation: a null composition is ignored, so the view and callback are
     * untouched. Otherwise the composition is applied first, then cached, then the callback runs.
     */
    private void onCompositionLoaded(LottieAnimationView animView,String key,LoadCallback callback, LottieComposition composition) {
        if (composition != null) {
            animView.setComposition(composition);
            if (FeatureSwitch.isLottieOptEnabled()) {
                compositionCache.put(key,composition);
            }
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    private LottieTask<LottieComposition> fetchComposition(String key) {
        Uri uri = Uri.parse(key);
        String scheme = uri.getScheme();
        LottieTask<LottieComposition> compositionTask = null;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            compositionTask = LottieCompositionFactory.fromUrl(App.get(), key);
        } else if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path != null && path.startsWith("/android_asset/")) {
                String fileName = path.replaceFirst("/android_asset/","");
                if (!TextUtils.isEmpty(fileName)) {
                    compositionTask = LottieCompositionFactory.fromAsset(App.get(),fileName);
                }
            }
        }
        if (compositionTask == null) {
            throw new IllegalArgumentException("unSupport lottie resource:" + key);
        }

        // Lottie passes the failure as an Object, so it is cast to Throwable. The only handling is
        // printing the stack trace.
        compositionTask.addFailureListener(new LottieListener() {
            @Override
            public void onResult(Object result) {
                onError((Throwable) result);
            }

            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        return compositionTask;
    }



    /**
     * Same loading path as loadAnimation, but it bypasses the cache and has no callback.
     */
    public void loadAnimationView(String key, LottieAnimationView animView) {

        LottieTask<LottieComposition> compositionTask = fetchComposition(key);

        compositionTask.addListener(composition -> {
                    applyComposition(animView,composition);
                }
        );
    }

    private static void applyComposition(LottieAnimationView animView, LottieComposition composition) {
        if (composition != null) {
            animView.setComposition(composition);
        }
    }

    /**
     * Applies all compositions together: views stay unchanged until every entry has loaded. If any
     * entry fails, none are set. An empty map starts no tasks.
     */
    public void loadAnimations(@NonNull Map<String,LottieAnimationView> animViews) {
        // Shared by every listener created in the loop. Its size counts the views whose
        // composition has arrived.
        Map<LottieAnimationView,LottieComposition> loadedAnimViews =  new HashMap<>();

        for (Map.Entry<String,LottieAnimationView> entry : animViews.entrySet()) {
            LottieTask<LottieComposition> compositionTask = fetchComposition(entry.getKey());
            compositionTask.addListener(composition -> {
                        onBatchCompositionLoaded(loadedAnimViews,entry,animViews,composition);
                    }
            );
        }
    }

    private static void onBatchCompositionLoaded(Map<LottieAnimationView,LottieComposition> loadedAnimViews,
                                          Map.Entry<String,LottieAnimationView> entry,
                                          Map<String,LottieAnimationView> animViews,
                                          LottieComposition composition) {
        if (composition != null) {
            loadedAnimViews.put(entry.getValue(),composition);
            // Entries finish in any order. Only the listener that brings the count up to
            // animViews.size() applies the compositions to all the views collected so far.
            if (loadedAnimViews.size() == animViews.size()) {
                for (Map.Entry<LottieAnimationView,LottieComposition> e : loadedAnimViews.entrySet()) {//给View设置值
                    LottieAnimationView animView = e.getKey();
                    LottieComposition loadedComposition = e.getValue();
                    animView.setComposition(loadedComposition);
                }
            }
        }
    }


    /**
     * Called after a fresh load succeeds, and at once on a cache hit.
     */
    public interface LoadCallback {

        void onLoaded();
    }


}
