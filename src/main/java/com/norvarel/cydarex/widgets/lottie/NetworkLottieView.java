/*
 * Loads a Lottie composition from a URL and, when it arrives, reports it to an optional listener,
 * sets it on this view and starts playback. Each loadComposition call replaces the tracked task
 * and listener, so only the latest request can reach the view. Window detach unhooks the listener
 * from the task. Reattach hooks it up again if that task has not yet delivered.
 */
package com.norvarel.cydarex.widgets.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;

public class NetworkLottieView extends LottieAnimationView {

    private String lottiePath;
    private OnLoadedLottieJsonListener loadedListener;
    private String imageFolderName;
    /**
     * Task from the latest loadComposition call; the attach and detach callbacks add and remove
     * compositionListener on it.
     */
    private LottieTask<LottieComposition> compositionTask;
    private LottieListener compositionListener;
    /**
     * Reset to false by each loadComposition and set true when that task's result arrives;
     * onAttachedToWindow re-registers the listener only while it is still false.
     */
    private boolean compositionDelivered;

    public interface OnLoadedLottieJsonListener{
        void onLoaded(LottieComposition composition);
    }

    public NetworkLottieView(Context context) {
        super(context);
    }

    public NetworkLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLottiePath(String lottiePath) {
        this.lottiePath = lottiePath;
    }

    public LottieTask<LottieComposition> loadComposition(String path) {
        // Unhook the earlier request so a slower, older download cannot replace the composition of
        // a newer one.
        if (compositionTask != null) {
            compositionTask.removeListener(compositionListener);
        }
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(getContext(), path);
        compositionTask = task;
        compositionDelivered = false;
        compositionListener = new LottieListener() {
            @Override
            public void onResult(Object o) {
                compositionDelivered = true;
                onCompositionLoaded((LottieComposition) o);
            }

            public void onCompositionLoaded(LottieComposition composition) {
                // The external listener sees the composition before it is applied to the view and
                // playback begins.
                if (loadedListener!=null){
                    loadedListener.onLoaded(composition);
                }
                NetworkLottieView.this.setComposition(composition);
                NetworkLottieView.this.playAnimation();
            }
        };
        task.addListener(compositionListener);
        return task;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (compositionTask != null && !compositionDelivered) {
            // Removing first keeps the listener from being registered twice if it was never
            // removed.
            compositionTask.removeListener(compositionListener);
            compositionTask.addListener(compositionListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (compositionTask != null) {
            // While detached the listener is off the task, so a result arriving now is not applied
            // until the view is attached again.
            compositionTask.removeListener(compositionListener);
        }
        super.onDetachedFromWindow();
    }

    public void setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
    }

    public void setOnLoadedLottieJson(OnLoadedLottieJsonListener listener){
        this.loadedListener = listener;
    }
}
