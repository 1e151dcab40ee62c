/*
 * Loads a rewarded video ad for a slot and shows it on an activity, reporting each stage to an
 * optional caller callback. createRewardObservable builds a cold Observable: on subscription it
 * creates a CpcFeedAd, forwards that ad's reward events to the callback, and starts loading with
 * extras whose adType defaults to 4. showRewardVideo subscribes to it. If the loaded ad carries a
 * reward model with an ad object, it signals onAdReady and then shows the ad; otherwise it signals
 * onAdFailed. Load errors also end in onAdFailed(null).
 */
package com.norvarel.cydarex.ad.incite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.iclicash.advlib.core.AdRequestParam;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

@QkServiceDeclare(
    api = InciteVideoService.class,
    singleton = true
)
public class InciteVideoImp implements InciteVideoService {

  /**
   * The Disposable returned by subscribe is dropped, which the suppression permits, so nothing
   * here can cancel a load in progress.
   */
  @SuppressLint("CheckResult")
  public void showRewardVideo(final Activity activity, String slotId, Bundle bundle, final InciteVideoCallback callback) {
    this.createRewardObservable(activity, slotId, bundle, callback).subscribe(new Consumer<CpcFeedAd>() {
      public void accept(CpcFeedAd cpcFeedAd) throws Exception {
        // A loaded ad still counts as a failure when the activity is null, and failures are always
        // reported with a null bundle.
        if (cpcFeedAd.getRewardModel() == null || cpcFeedAd.getRewardModel().adObject == null || activity == null) {
          if (callback != null) {
            callback.onAdFailed(null);
          }
        } else {
          if (callback != null) {
            // onAdReady is fired before showRewardVideo, so the callback sees it ahead of any
            // onAdShow.
            callback.onAdReady();
          }
          cpcFeedAd.showRewardVideo(activity);
        }

      }
    }, new Consumer<Throwable>() {
      public void accept(Throwable throwable) throws Exception {
        if (callback != null) {
          callback.onAdFailed(null);
        }
      }
    });
  }

  public Observable<CpcFeedAd> createRewardObservable(final Activity activity, final String slotId, Bundle bundle, final InciteVideoCallback callback) {
    // A null bundle is allowed; a non-null caller bundle is changed in place by the putInt below.
    if (bundle == null) {
      bundle = new Bundle();
    }

    // A missing key reads as -1 and is replaced by 4, as is any negative value; for example, -2
    // becomes 4 while 0 is kept.
    int adType = bundle.getInt("adType", -1);
    if (adType < 0) {
      bundle.putInt("adType", 4);
    }

    final Bundle extras = bundle;
    // Each subscription runs this body again, creating a new CpcFeedAd and a new load.
    return Observable.create(new ObservableOnSubscribe<CpcFeedAd>() {
      public void subscribe(final ObservableEmitter<CpcFeedAd> emitter) throws Exception {
        // Success emits the model once and completes; failure wraps the listener's message in an
        // Exception so that it reaches the error consumer.
        CpcFeedAd model = new CpcFeedAd(slotId, new CpcFeedAd.FeedListener() {
          public void onLoaded(CpcFeedAd model) {
            emitter.onNext(model);
            emitter.onComplete();
          }

          public void onError(String msg) {
            emitter.onError(new Exception(msg));
          }
        }, true);
        // Each reward event is passed unchanged to the callback if one was given; the listener is
        // set before loadAd so that no event is missed.
        model.setRewardListener(new AdRequestParam.ADRewardVideoListener() {
          public void onAdShow(Bundle bundle) {
            if (callback != null) {
              callback.onAdShow(bundle);
            }

          }

          public void onAdClick(Bundle bundle) {
            if (callback != null) {
              callback.onAdClick(bundle);
            }

          }

          public void onAdClose(Bundle bundle) {
            if (callback != null) {
              callback.onAdClose(bundle);
            }

          }

          public void onVideoComplete(Bundle bundle) {
            if (callback != null) {
              callback.onVideoComplete(bundle);
            }

          }

          public void onVideoError(Bundle bundle) {
            if (callback != null) {
              callback.onVideoError(bundle);
            }

          }

          public void onReward(Bundle bundle) {
            if (callback != null) {
              callback.onReward(bundle);
            }

          }

          public void onSkippedVideo(Bundle bundle) {
            if (callback != null) {
              callback.onSkippedVideo(bundle);
            }

          }
        });
        model.loadAd(activity, extras);
      }
    });
  }

  /**
   * onAdReady and onAdFailed come from showRewardVideo's subscriber; every other method is relayed
   * from the ad's reward listener.
   */
  public interface InciteVideoCallback {

    void onAdReady();

    void onAdFailed(Bundle bundle);

    void onAdShow(Bundle bundle);

    void onAdClick(Bundle bundle);

    void onAdClose(Bundle bundle);

    void onVideoComplete(Bundle bundle);

    void onVideoError(Bundle bundle);

    void onReward(Bundle bundle);

    void onSkippedVideo(Bundle bundle);
  }
}
