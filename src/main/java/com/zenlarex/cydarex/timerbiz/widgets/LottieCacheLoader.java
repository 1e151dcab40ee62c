package com.zenlarex.cydarex.timerbiz.widgets;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.norvarel.framework.core.common.App;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;

import java.util.HashMap;
import java.util.Map;

public class LottieCacheLoader {

    private static class SingletonHolder {
        private static volatile LottieCacheLoader INSTANCE = new LottieCacheLoader();
    }

    /**
     * Entries are never removed, so every cached composition stays referenced for the lifetime of
     * the single instance.
     */
    private Map<String, LottieComposition> compositionCache = new HashMap<>();

    public static LottieCacheLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public interface LoadCallback {
        void onLoaded();
    }

    public void loadCompositionWithCallback(final String url, final LottieAnimationView lottieView, final
    LoadCallback loadCallback) {
        // The cache is read only while the switch is on. On a hit, the composition is set right
        // away and loadCallback is called at once.
        if (FeatureSwitch.isLottieOptEnabled()) {
            // 优化：缓存命中直接使用，无需再次加载
            LottieComposition composition = compositionCache.get(url);
            if (composition != null) {
                lottieView.setComposition(composition);
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
                //直接使用缓存
                return;
            }
        }

        // On a miss, or with the switch off, a new task starts. buildLoadTask may throw
        // IllegalArgumentException before any listener is added. loadCallback fires only after a
        // non-null composition arrives.
        buildLoadTask(url).addListener(result -> onCompositionLoaded(lottieView, url, loadCallback, result));
    }

    private void onCompositionLoaded(LottieAnimationView lottieView, String url, LoadCallback loadCallback, LottieComposition result) {
        // A null result leaves the view as it is and skips both the cache and the callback. The
        // switch is read again here, so whether a result is cached depends on the switch's value
        // when the task delivers.
        if (null != result) {
            lottieView.setComposition(result);
            if (FeatureSwitch.isLottieOptEnabled()) {
                compositionCache.put(url, result);
            }
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }
    }

    /**
     * 根据地址构建加载任务，支持 http(s) 地址和 file:///android_asset/ 资源
     *
     * @param url 资源地址
     * @return 加载任务
     * @throws IllegalArgumentException 不支持的资源地址
     */
    private LottieTask<LottieComposition> buildLoadTask(String url) {
        LottieTask<LottieComposition> task = null;
        Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            task = LottieCompositionFactory.fromUrl(App.get(), url);
        } else if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path != null && path.startsWith("/android_asset/")) {
                String fileName = path.replaceFirst("/android_asset/", "");
                if (!TextUtils.isEmpty(fileName)) {
                    task = LottieCompositionFactory.fromAsset(App.get(), fileName);
                }
            }
        }

        if (task == null) {
            throw new IllegalArgumentException("unSupport lottie resource:" + url);
        }

        // A failure arrives as an Object and is cast to Throwable. The error is only printed, so
        // the success listeners that callers add are not called.
        task.addFailureListener(new LottieListener() {
            @Override
            public void onResult(Object result) {
                handleError((Throwable) result);
            }

            public void handleError(Throwable throwable) {
                // 数据加载失败的处理
                throwable.printStackTrace();
            }
        });

        return task;
    }


    public void loadComposition(final String url, final LottieAnimationView lottieView) {

        // Neither reads nor writes the cache, and signals nothing when the load is done.
        LottieTask<LottieComposition> asyncTask = buildLoadTask(url);

        asyncTask.addListener(composition -> applyComposition(lottieView, composition));

    }

    private static void applyComposition(LottieAnimationView lottieView, LottieComposition composition) {
        if (null != composition) {
            lottieView.setComposition(composition);
        }
    }


    /**
     * 批量加载Lottie，等动画资源全加载完成了后统一进行刷新
     */
    public void loadCompositions(@NonNull Map<String, LottieAnimationView> map) {
        // An empty map loads nothing. A url that buildLoadTask rejects throws out of the loop,
        // while tasks already built for earlier entries keep running.
        Map<LottieAnimationView, LottieComposition> buffer = new HashMap<>();
        for (Map.Entry<String, LottieAnimationView> entry : map.entrySet()) {
            LottieTask<LottieComposition> asyncTask = buildLoadTask(entry.getKey());
            asyncTask.addListener(composition -> onBatchEntryLoaded(buffer, entry, map, composition));
        }
    }

    private static void onBatchEntryLoaded(Map<LottieAnimationView, LottieComposition> buffer, Map.Entry<String, LottieAnimationView> entry, Map<String, LottieAnimationView> map, LottieComposition composition) {
        if (composition != null) {
            buffer.put(entry.getValue(), composition);
            // map.size() is read each time a result arrives. Example: with three entries, the
            // views are set only when the third result brings buffer to size 3. A failed or null
            // load keeps the count below map.size(), so no view is set. Two urls that share one
            // view do the same.
            if (buffer.size() == map.size()) {
                //等动画资源全部加载出来了再统一运行动画
                for (Map.Entry<LottieAnimationView, LottieComposition> it : buffer.entrySet()) {
                    it.getKey().setComposition(it.getValue());
                }
            }
        }
    }
}
