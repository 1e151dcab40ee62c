/*
 * Decides whether sharing earns coins, using a per-day log of shares kept in preferences under
 * key_share_daily_limit. isRewardable checks login, the condition, two switches and, for
 * daily-limited content, that log. getRewardCoin returns a nonzero amount only when isRewardable
 * passes. ShareRewardListener calls recordShare after the server answers, so the next check sees
 * the new record. The single instance is created lazily by the holder class.
 */
package com.zenlarex.cydarex.content.share;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.zenlarex.cydarex.content.model.InteractShareSwitchModel;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.supportap.SwitchHelper;
import com.zenlarex.cydarex.content.utils.TimeFormatUtils;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareRewardManager {

    private ShareRewardManager() {
    }

    private static class InstanceHolder {
        public static final ShareRewardManager INSTANCE = new ShareRewardManager();
    }

    public static ShareRewardManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 是否有分享奖励
     *
     * @return true：有金币奖励；false：无金币奖励
     */
    public boolean isRewardable(Context context, ShareCondition condition) {
        if (context == null || condition == null) {
            return false;
        }
        // 登录判断
        if (!UserAccountUtils.isLoggedIn(context)) {
            return false;
        }
        // 内容可分享判断
        if (!condition.isShareable()) {
            return false;
        }

        // 开关检测
        if (!SwitchHelper.isSwitchOn("reward_bottombar")
                || !SwitchHelper.isSwitchOn("content_share_switch")) {
            return false;
        }

        // 数据分享上限判断
        final InteractShareSwitchModel switchModel = ContentSwitch.getInstance().getFeatureConfig("content_share_switch", InteractShareSwitchModel.class);

        // Content without a daily limit never earns a reward and falls through to false.
        if (condition.isDailyLimited()) {
            // 数据分享日上线判断
            String shareStr = PreferenceUtil.getString(context, "key_share_daily_limit");
            // An empty or absent log means nothing has been shared yet, so the reward is allowed
            // without reading the limit.
            if (!TextUtils.isEmpty(shareStr)) {
                List<ShareRecord> list = JSONUtils.parseList(shareStr, ShareRecord.class);
                // 无今日分享记录，才有分享奖励机会
                if (isNotSharedToday(condition, list)) {

                    // isNotSharedToday has already dropped other-day records from this in-memory
                    // list, so its size counts today's shares. Example: with a limit of 3, one
                    // record from yesterday and two from today under other keys leave a size of 2,
                    // and 2 < 3 gives true. The stored preference is not changed.
                    return list.size() < switchModel.getShare_daily_limit();
                }

                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * 分享奖励数量
     *
     * @return 奖励数量
     */
    public int getRewardCoin(Context context, ShareCondition condition) {
        // Zero whenever isRewardable fails; otherwise the amount is read from the raw
        // content_share_switch config under share_success_reward_coin.
        if (isRewardable(context, condition)) {
            SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
            FeaturesItemModel shareItem = query.getFeature("content_share_switch");
            final String config = shareItem.getConfig().toString();

            return JSONUtils.getInt(config, "share_success_reward_coin");
        }
        return 0;
    }

    /**
     * Appends a record with the current time and the condition's share key, then writes the whole
     * list back as JSON. Records from earlier days stay in storage and are dropped only from the
     * copies that isNotSharedToday works on.
     */
    final void recordShare(Context context, ShareCondition condition) {
        // 本地存储
        String recordStr = PreferenceUtil.getString(context, "key_share_daily_limit");
        long time = AppBasicInfo.getInstance().getCurrentTime();

        List<ShareRecord> list = null;
        if (TextUtils.isEmpty(recordStr)) {
            list = new ArrayList<>();
        } else {
            list = JSONUtils.parseList(recordStr, ShareRecord.class);
        }

        list.add(new ShareRecord(time, condition.getShareKey()));
        PreferenceUtil.putValue(context, "key_share_daily_limit", JSONUtils.toJson(list));
    }

    /**
     * 是否有今日未分享的数据
     *
     * @param list 数据
     * @return true: 无分享 false: 有分享
     */
    private boolean isNotSharedToday(ShareCondition condition, List<ShareRecord> list) {
        // Returns false as soon as a record kept for today has this share key, and true for a null
        // or empty list.
        if (list == null || list.size() <= 0) {
            return true;
        }

        long currentTime = AppBasicInfo.getInstance().getCurrentTime();

        //移除过期的数据
        for (int i = list.size() - 1; i >= 0; i--) {
            // Walking backwards lets remove(i) run without shifting the indexes that are still to
            // be visited.
            final ShareRecord record = list.get(i);
            // Records with a positive timestamp that TimeFormatUtils does not place on the same
            // day as now are removed from the caller's list. Records that are kept, including
            // those with a timestamp of 0 or less, are checked for a matching tag.
            if (record != null && record.getTimestamp() > 0 && !TimeFormatUtils.isSameDay(record.getTimestamp(), currentTime)) {
                list.remove(i);
            } else {
                // This early return leaves earlier entries unvisited, but the caller then returns
                // false without using the list size.
                if (record.getTag().equals(condition.getShareKey())) {
                    return false;
                }
            }
        }

        return true;
    }
}
