/*
 * Builds a TimerBannerView from a banner model and attaches it to the repository, either at once
 * or after a delay on the repository's main handler. Each attach is followed by a show report. A
 * click on the banner routes its url to the in-app web page and then sends a click report. Nothing
 * is shown while the no-tips flag is set, or when the repository, its activity, the model or its
 * title is missing.
 */
package com.norvarel.cydarex.timerbiz.module.processor.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.timerbiz.app.TimerbizApplication;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.widgets.TimerBannerView;

public class TimerBannerHelper {

    public void show(@NonNull final TimerRepository repository, final ReadTimerBannerModel bannerModel) {
        showWithDelay(repository, bannerModel, 0);
    }

    /**
     * Every failed guard returns quietly. With a delay of 0 or below the view attaches at once;
     * otherwise it attaches after that many milliseconds through the main handler, and with no
     * handler the banner is dropped.
     */
    public void showWithDelay(@NonNull final TimerRepository repository, final ReadTimerBannerModel bannerModel, long delay) {
        if (TimerStateManager.getInstance().isNoTips()) return;

        if (repository == null || repository.getActivity() == null) return;
        if (bannerModel == null || TextUtils.isEmpty(bannerModel.title)) return;

        // The view and its colour resource come from the application context, not the repository's
        // activity.
        Context context = TimerbizApplication.getInstance().getApplicationContext();

        TimerBannerView bannerView = new TimerBannerView(context);
        bannerView.setBannerModel(bannerModel);
        // The jump button is recoloured only under the new coin system and only when the model's
        // jumpNative is 1.
        if (TimerStateManager.getInstance().isNewCoinSystem() && bannerModel.jumpNative == 1) {
            bannerView.setJumpButtonColor(context.getResources().getColor(R.color.yellow_coin));
        }
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBannerUrl(bannerModel);
            }
        });
        // This check comes after the view is built, so with no timer controller the finished view
        // is discarded and no show is reported.
        if (repository.getTimerController() == null) return;

        if (delay <= 0) {
            repository.attachView(bannerView);
            reportBannerShown(bannerModel);
        } else if (repository.getMainHandler() != null) {
            // After the delay the same attach-then-report pair runs on the handler;
            // MultipleRuleProcessor uses 3000 ms here for its double-reward tip.
            repository.getMainHandler().postDelayed(() -> {
                attachBanner(repository, bannerView, bannerModel);
            }, delay);
        }
    }

    private void attachBanner(TimerRepository repository, @NonNull TimerBannerView bannerView, ReadTimerBannerModel bannerModel) {
        repository.attachView(bannerView);

        reportBannerShown(bannerModel);
    }

    /**
     * Sends the banner's item_type as a JSON argument. Any exception from building or sending the
     * report is printed and swallowed, so a reporting failure does not stop the attach path.
     */
    private void reportBannerShown(ReadTimerBannerModel bannerModel) {
        try {
            JsonObject args = new JsonObject();
            args.addProperty("item_type", bannerModel.itemType);
            StatisReporter.trackShowSelection(8024, 631,
                    "", args.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no url or no application. The url goes into a Bundle under
     * field_url for the web route, and the click report is sent only after routing.
     */
    private void openBannerUrl(ReadTimerBannerModel bannerModel) {
        if (bannerModel == null || TextUtils.isEmpty(bannerModel.url)) return;
        Application application = App.get();
        if (application == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("field_url", bannerModel.url);
        Router.build("qkan://app/web")
                .with(bundle)
                .go(application);

        try {
            JsonObject args = new JsonObject();
            args.addProperty("item_type", bannerModel.itemType);
            StatisReporter.trackClickEvent(8024, 631,
                    null, args.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
