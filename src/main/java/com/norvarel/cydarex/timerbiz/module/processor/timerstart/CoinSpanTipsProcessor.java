/*
 * Start step for timer type 6 that, when a single-day reward with a positive expireTime is stored,
 * shows it on a QkTimerView, records expireTime as the last time and tracks a show event. It also
 * builds a styled tip naming the duration and coin amount and posts it to the main handler after
 * 2000 ms. The tip is skipped when TimerRewardPrefs says it was already shown today, and that mark
 * is saved only when the delayed post runs. It always returns false.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.timerbiz.app.TimerbizApplication;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.RewardDisplay;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.TimeUtils;
import com.norvarel.cydarex.timerbiz.utils.TimerRewardPrefs;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;
import com.norvarel.cydarex.ui.span.SpanUtils;

/**
 * 单天金币tips提示
 */
public class CoinSpanTipsProcessor implements TimerStartProcessor {
    @Override
    public boolean process(@NonNull TimerRepository repository, @NonNull TimerItem config) {
        if (repository.getTimerType() != 6) {
            return false;
        }
        RewardDisplay rewardInfo = TimerRewardPrefs.getSingleDayReward();
        // A zero or negative expireTime is treated as no reward.
        if (rewardInfo == null || rewardInfo.expireTime <= 0) {
            return false;
        }
        // The reward display, the tip, the last-time update and the show tracking all depend on
        // the view being a QkTimerView; with any other view this step does nothing.
        if (repository.getTimerController() != null &&
                repository.getTimerController().getTimerView() instanceof QkTimerView) {
            ((QkTimerView) repository.getTimerController().getTimerView()).showRewardInfo(rewardInfo);
            showCoinSpanTips(repository, rewardInfo);
            TimerStateManager.getInstance().setLastTime(rewardInfo.expireTime);
            StatisReporter.trackShowEvent(5042, 6, 662);
        }
        return false;
    }

    private void showCoinSpanTips(@NonNull TimerRepository repository, @NonNull RewardDisplay rewardInfo) {
        if (TimerRewardPrefs.isRewardTipsToday()) {
            return;
        }
        final Context cxt = TimerbizApplication.getInstance().getApplicationContext();
        SpanUtils.Builder spanBuilder = SpanUtils.builder();
        // All four segments share this size and the bold typeface; only the coin amount also gets
        // the yellow coin color.
        final int textSize = 14;
        final Typeface typeface = Typeface.DEFAULT_BOLD;
        spanBuilder.append("读小视频满" + TimeUtils.formatDurationMinutes(rewardInfo.expireTime)).setFontSize(textSize).setTypeface(typeface);
        // ，可赚
        spanBuilder.append("，可赚").setFontSize(textSize).setTypeface(typeface);
        // 金币数
        spanBuilder.append(rewardInfo.getDisplayText()).setFontSize(textSize).setTypeface(typeface).setForegroundColor(cxt.getResources().getColor(R.color.yellow_coin));
        // 金币！
        spanBuilder.append("金币！").setFontSize(textSize).setTypeface(typeface);
        if (repository.getMainHandler() != null) {
            // Without a main handler the tip is dropped and today's mark is not saved, so a later
            // start can try again.
            repository.getMainHandler().postDelayed(() -> showSpanText(repository, spanBuilder), 2000);
        }
    }

    private static void showSpanText(TimerRepository repository, SpanUtils.Builder spanBuilder) {
        repository.showMessage(spanBuilder.create());
        TimerRewardPrefs.saveRewardTips();
    }
}
