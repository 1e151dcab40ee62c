/*
 * Turns timer lifecycle callbacks into analytics events. Each event records where on a 360-degree
 * dial a content session started, where it ended, and how far the dial turned in between. Each
 * public callback first checks the feature switch, non-null input and a logged-in user; show and
 * resume also run the per-user daily date check. It then routes by the item's numeric type to a
 * private start or stop reporter. Each of the five content kinds has a boolean flag, so a start
 * fires only while its session is closed and a stop only while it is open. roundCount and
 * startAngle are shared by all kinds and reset by any start. The item given to show is kept as
 * timerEvent, which pause and release read later and release clears, so a show must come first for
 * pause or release to report anything.
 */
package com.zenlarex.cydarex.timerbiz;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.zenlarex.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;
import com.zenlarex.cydarex.timerbiz.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据计时器的显示、恢复、重置、暂停、释放上报各类内容的开始角度、结束角度和转过的长度。
 */
public class TimerReporter {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "b";

    /** 当前计时事件。 */
    private TimerItem           timerEvent;
    /** 用户当前到底第几圈。 */
    private int                 roundCount          = 0;
    /** 用户开始计时的角度。 */
    private int                 startAngle          = 0;
    /** true代表当前正在走「资讯详情」计时，false代表没有走计时。 */
    private boolean             newsDetailSwitch      = false;
    /** true代表当前正在走「图集」计时，false代表没有走计时。 */
    private boolean             imageNewsSwitch    = false;
    /** true代表当前正在走「小视频计时」，false代表没有走计时。 */
    private boolean             smallVideoSwitch    = false;
    /** true代表当前正在走「进入视频列表」，false代表没有走计时。 */
    private boolean             videoListSwitch     = false;
    /** true代表当前正在走「视频详情」计时，false代表没有走计时。 */
    private boolean             videoDetailSwitch   = false;

    /**
     * Opens a session for types 1 to 5 and stores timerItem as timerEvent; other types, including
     * 6, are stored but not reported here. If any gate fails nothing is stored, so a later pause
     * or release sees the previous timerEvent or null.
     */
    public void onTimerShow(TimerItem timerItem, ReadTimerNativeTaskModel model) {
        Logger.debug(TAG, "onTimerShow() timerEvent type== " + (timerItem == null ? "null" : timerItem.getType()));

        // Every public callback checks this switch first; with it off no field changes at all,
        // roundCount included.
        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }

        // model.curTask supplies the task length in seconds; without it no angle can be computed.
        if (timerItem == null || model == null || model.curTask == null) {
            return;
        }

        if (!AccountUtil.isLoggedIn(App.get())) {
            return;
        }

        // Skips reporting when today's date is already saved for this user. Reset, pause and
        // release do not apply this check, so a session opened earlier can still be closed.
        if (isUnrewardedToday()) {
            return;
        }

        // Stored before dispatch so that release, which receives no item, can route its stop by
        // the same type and fields.
        timerEvent = timerItem;
        // 单位s要转换为ms
        int totalTime = model.curTask.time * 1000;
        // 已经经过的时间ms
        long passTime = model.passedTime;
        // A negative elapsed value is treated as 0, which puts the angle at 0 degrees.
        if (passTime < 0) {
            passTime = 0;
        }
        Logger.debug(TAG, "onTimerShow() totalTime== " + totalTime + " passTime== " + passTime);

        // Example: a 30 s task gives totalTime 30000; with passTime 7500 the start angle becomes
        // 7500/30000*360 = 90.
        switch (timerItem.getType()) {
            case 1:
                reportNewsDetailStart(timerItem, totalTime, passTime);
                break;
            case 2:
                reportImageNewsStart(timerItem, totalTime, passTime);
                break;

            case 3:
            case 4:
            case 5:
                // For video types the JSON in coverUrl chooses between the list and detail kinds.
                // The old list session is stopped first because reportVideoListStart returns early
                // while videoListSwitch is still true. That stop reads its ids from the new item's
                // coverUrl, not from an earlier item.
                if (isFromVideoList(timerItem.getCoverUrl())) {
                    reportVideoListOldStop(timerItem.getCoverUrl(), totalTime, passTime);
                    reportVideoListStart(timerItem, totalTime, passTime);
                } else {
                    reportVideoDetailStart(timerItem, totalTime, passTime);
                }
                break;
        }
    }

    /**
     * Unlike show, resume does not replace timerEvent; it only fills empty fields of the stored
     * one, and only type 6 opens a session, measured from timerItem.
     */
    public void onTimerResume(TimerItem timerItem, ReadTimerNativeTaskModel model) {
        Logger.debug(TAG, "onTimeResume() timerEvent type== " + (timerItem == null ? "null" : timerItem.getType()));

        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }

        if (timerItem == null || model == null || model.curTask == null) {
            return;
        }

        if (!AccountUtil.isLoggedIn(App.get())) {
            return;
        }

        if (isUnrewardedToday()) {
            return;
        }

        // The merge runs before the type check, so a stored event with type 0 takes timerItem's
        // type, which pause and release later read.
        fillEventInfo(timerItem);

        int totalTime = model.curTask.time * 1000;
        long passTime = model.passedTime;
        if (passTime < 0) {
            passTime = 0;
        }
        Logger.debug(TAG, "onTimeResume() totalTime== " + totalTime + " passTime== " + passTime);

        if (timerItem.getType() == 6) {
            reportSmallVideoStart(timerItem, totalTime, passTime);
        }
    }

    /**
     * Closes a video-detail session for types 3 to 5 whose coverUrl is not marked as from the
     * video list, using ids from timerItem's coverUrl JSON. timerEvent is left set, so a later
     * release finds videoDetailSwitch false and reports nothing for that kind.
     */
    public void onTimerReset(TimerItem timerItem, ReadTimerNativeTaskModel model) {
        Logger.debug(TAG, "onTimerReset() timerEvent type== " + (timerItem == null ? "null" : timerItem.getType()));

        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }

        if (timerItem == null || model == null || model.curTask == null) {
            return;
        }

        if (!AccountUtil.isLoggedIn(App.get())) {
            return;
        }

        int totalTime = model.curTask.time * 1000;
        long passTime = model.passedTime;
        if (passTime < 0) {
            passTime = 0;
        }
        Logger.debug(TAG, "onTimerReset() totalTime== " + totalTime + " passTime== " + passTime);

        if ((timerItem.getType() == 3 ||
                timerItem.getType() == 4 ||
                timerItem.getType() == 5) &&
                 !isFromVideoList(timerItem.getCoverUrl())) {
            reportVideoDetailOldStop(timerItem.getCoverUrl(), totalTime, passTime);
        }
    }

    /**
     * Reads the type from the stored timerEvent rather than an argument, and only type 6 closes a
     * small-video session. timerEvent stays set, so a following resume can merge into it and
     * reopen.
     */
    public void onTimerPause(ReadTimerNativeTaskModel model) {
        Logger.debug(TAG, "onTimerPause() timerEvent type== " + (timerEvent == null ? "null" : timerEvent.getType()));

        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }

        if (timerEvent == null || model == null|| model.curTask == null) {
            return;
        }

        if (!AccountUtil.isLoggedIn(App.get())) {
            return;
        }

        int totalTime = model.curTask.time * 1000;
        long passTime = model.passedTime;
        if (passTime < 0) {
            passTime = 0;
        }
        Logger.debug(TAG, "onTimerPause() totalTime== " + totalTime + " passTime== " + passTime);

        if (timerEvent.getType() == 6) {
            reportSmallVideoStop(timerEvent, totalTime, passTime);
        }
    }

    /**
     * Closes the session matching the stored type for types 1 to 5, then clears timerEvent. Type 6
     * is not closed here, so smallVideoSwitch stays as pause left it.
     */
    public void onTimerRelease(ReadTimerNativeTaskModel model) {
        Logger.debug(TAG, "onTimerRelease() timerEvent type== " + (timerEvent == null ? "null" : timerEvent.getType()));

        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }

        if (timerEvent == null || model == null || model.curTask == null) {
            return;
        }

        if (!AccountUtil.isLoggedIn(App.get())) {
            return;
        }

        int totalTime = model.curTask.time * 1000;
        long passTime = model.passedTime;
        if (passTime < 0) {
            passTime = 0;
        }
        Logger.debug(TAG, "onTimerRelease() totalTime== " + totalTime + " passTime== " + passTime);

        switch (timerEvent.getType()) {
            case 1:
                reportNewsDetailStop(timerEvent, totalTime, passTime);
                break;
            case 2:
                reportImageNewsStop(timerEvent, totalTime, passTime);
                break;
            case 3:
            case 4:
            case 5:
                // The same coverUrl check as in show decides the kind, so a session opened as a
                // list is closed as a list.
                if (isFromVideoList(timerEvent.getCoverUrl())) {
                    reportVideoListStop(timerEvent, totalTime, passTime);
                } else {
                    reportVideoDetailStop(timerEvent, totalTime, passTime);
                }
                break;
        }

        // Reached only when every gate above passed; with the switch off or the user logged out,
        // timerEvent keeps its value.
        timerEvent = null;
    }

    /**
     * Counts full turns of the dial. Stop methods add roundCount*360 to the angle difference, and
     * every start resets the count to 0, so one count serves whichever sessions are open.
     */
    public void onTimerOneRound() {
        Logger.debug(TAG, "onTimerOneRound()");

        if (FeatureSwitch.isStartEndCircleLengthEnabled()) {
            roundCount++;
        }
    }

    /**
     * Returns true only when coverUrl parses as a JSON object whose from_video_list value is true.
     * An empty string, a missing key, text that is not a JSON object, or a value org.json cannot
     * read as a boolean all give false; the last two also log a warning.
     */
    private boolean isFromVideoList(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(coverUrl);
            if (jsonObject.has("from_video_list")) {
                return jsonObject.getBoolean("from_video_list");
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "fromVideoList() error: " + e.getMessage());
        }

        return false;
    }

    /**
     * The preference key ends with the member id, so each user has a separate stored date. Returns
     * true when that stored string equals today's date string; TextUtils.equals also treats two
     * nulls as equal.
     */
    private boolean isUnrewardedToday() {
        String userId = AccountUtil.getMemberId(App.get());
        String unrewardDate = QkTimerPrefs.getString(App.get(), "key_lucky_egg_unrewards_datetime_" + userId);
        return TextUtils.equals(TimeUtil.getTodayDate(), unrewardDate);
    }

    /** 用传入事件补全当前事件中为空的字段。 */
    private void fillEventInfo(TimerItem timerItem) {
        // With no stored event there is nothing to fill, so a resume before any show changes
        // nothing here, and the type 6 report still uses timerItem directly.
        if (timerItem == null || timerEvent == null) {
            return;
        }

        // Type 0 counts as unset. A non-zero stored type is kept, so a resume with a different
        // type does not change how release routes.
        if (timerEvent.getType() == 0) {
            timerEvent.setType(timerItem.getType());
        }

        // Only empty fields are copied; filled fields keep the values taken at show.
        if (TextUtils.isEmpty(timerEvent.getIconUrl())) {
            timerEvent.setIconUrl(timerItem.getIconUrl());
        }

        if (TextUtils.isEmpty(timerEvent.getActionUrl())) {
            timerEvent.setActionUrl(timerItem.getActionUrl());
        }

        if (TextUtils.isEmpty(timerEvent.getName())) {
            timerEvent.setName(timerItem.getName());
        }
    }

    /** 开始资讯详情计时。 */
    private void reportNewsDetailStart(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportNewsDetailStart() mNewsDetailSwitch== " + newsDetailSwitch + " totalTime== " + totalTime + " passTime== " + passTime);
        // A second start while the session is open is ignored, which keeps the first start angle
        // and round count.
        if (newsDetailSwitch) return;

        newsDetailSwitch = true;
        // roundCount and startAngle are shared by every kind, so this reset also changes the
        // circle length that a still-open session of another kind will report.
        roundCount = 0;
        startAngle = 0;

        // The item's icon, action and name fields carry the channel, track id and content id
        // respectively.
        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        // Maps elapsed time to degrees with float division, then truncates: 7500 of 30000 gives
        // 90, and 100 of 30000 gives 1.2, which becomes 1. With totalTime 0 the quotient is NaN,
        // cast to 0, when passTime is 0, or Infinity, cast to Integer.MAX_VALUE, otherwise.
        startAngle = (int) (((float) passTime / (float) totalTime) * 360);
        Logger.debug(TAG, "reportNewsDetailStart() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " mStartAngle== " + startAngle);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("start_angle", startAngle);
            // Any exception while building or sending is logged and swallowed, so the flag set
            // above stays true even if nothing was sent.
            EventReporter.trackShowWithChannel(1002, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportNewsDetailStart() error: " + e.getMessage());
        }
    }

    /** 停止资讯详情计时。 */
    private void reportNewsDetailStop(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportNewsDetailStop() mNewsDetailSwitch== " + newsDetailSwitch + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        // Stops without an open session are ignored; clearing the flag first means each opened
        // session is closed at most once.
        if (!newsDetailSwitch) return;
        newsDetailSwitch = false;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        int endAngle = (int) (((float) passTime / (float) totalTime) * 360);
        // Example: start 90, two counted rounds, end at 15000 of 30000, which is 180 degrees:
        // 2*360 + 180 - 90 = 810. With no rounds and an end angle below the start angle, the
        // result is negative.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(TAG, "reportNewsDetailStop() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("end_angle", endAngle);
            jsonObject.addProperty("circle_length", circleLength);
            // Start and stop send the same two codes; the payload tells them apart, with
            // start_angle on start and end_angle plus circle_length on stop.
            EventReporter.trackShowWithChannel(1002, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportNewsDetailStop() error: " + e.getMessage());
        }
    }

    /** 开始图集计时。 */
    private void reportImageNewsStart(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportImageNewsStart() mImageNewsSwitch== " + imageNewsSwitch + " totalTime== " + totalTime + " passTime" + passTime);
        // Same start logic as news detail; only the first code passed to the reporter differs.
        if (imageNewsSwitch) return;

        imageNewsSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        startAngle = (int) (((float) passTime / (float) totalTime) * 360);
        Logger.debug(TAG, "reportImageNewsStart() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " mStartAngle== " + startAngle);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("start_angle", startAngle);
            // Image and news detail go through trackShowWithChannel, while small video and both
            // video kinds use trackBehaviorWithChannel.
            EventReporter.trackShowWithChannel(4007, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportImageNewsStart() error: " + e.getMessage());
        }
    }

    /** 停止图集计时。 */
    private void reportImageNewsStop(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportImageNewsStop() mImageNewsSwitch== " + imageNewsSwitch + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        // Same stop rules as news detail: ignored unless open, and the flag is cleared before
        // anything is sent.
        if (!imageNewsSwitch) return;
        imageNewsSwitch = false;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        int endAngle = (int) (((float) passTime / (float) totalTime) * 360);
        // Uses the startAngle and roundCount left by the most recent start of any kind.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(TAG, "reportImageNewsStop() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("end_angle", endAngle);
            jsonObject.addProperty("circle_length", circleLength);
            EventReporter.trackShowWithChannel(4007, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportImageNewsStop() error: " + e.getMessage());
        }
    }

    /** 开始小视频计时。 */
    private void reportSmallVideoStart(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportSmallVideoStart() mSmallVideoSwitch== " + smallVideoSwitch + " totalTime== " + totalTime + " passTime== " + passTime);
        // Called from resume rather than show, so the start angle reflects progress at the moment
        // of resuming.
        if (smallVideoSwitch) return;

        smallVideoSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        // Rounds counted from here belong to this resume, because roundCount was just reset.
        startAngle = (int) (((float) passTime / (float) totalTime) * 360);
        Logger.debug(TAG, "reportSmallVideoStart() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " mStartAngle== " + startAngle);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("start_angle", startAngle);
            EventReporter.trackBehaviorWithChannel(4047, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportSmallVideoStart() error: " + e.getMessage());
        }
    }

    /** 停止小视频计时。 */
    private void reportSmallVideoStop(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportSmallVideoStop() mSmallVideoSwitch== " + smallVideoSwitch + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        // Called from pause with the stored timerEvent, whose fields may have been filled by
        // fillEventInfo.
        if (!smallVideoSwitch) return;
        smallVideoSwitch = false;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        int endAngle = (int) (((float) passTime / (float) totalTime) * 360);
        // Example: resumed at 60 degrees, one round, paused at 30: 360 + 30 - 60 = 330.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(TAG, "reportSmallVideoStop() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("end_angle", endAngle);
            jsonObject.addProperty("circle_length", circleLength);
            EventReporter.trackBehaviorWithChannel(4047, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportSmallVideoStop() error: " + e.getMessage());
        }
    }

    /** 开始进入视频列表计时。 */
    private void reportVideoListStart(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportVideoListStart() mVideoListSwitch== " + videoListSwitch + "totalTime== " + totalTime + " passTime== " + passTime);
        // Reached from show only after reportVideoListOldStop has had its chance to clear the
        // flag.
        if (videoListSwitch) return;

        videoListSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        // The angle is measured from the new item's elapsed time, after the old list session was
        // closed with the same passTime.
        startAngle = (int) (((float) passTime / (float) totalTime) * 360);
        Logger.debug(TAG, "reportVideoListStart() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " mStartAngle== " + startAngle);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("start_angle", startAngle);
            EventReporter.trackBehaviorWithChannel(2001, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportVideoListStart() error: " + e.getMessage());
        }
    }

    /** 从coverUrl的JSON中取出频道、trackId、contentId，上报视频列表计时结束。 */
    private void reportVideoListOldStop(String coverUrl, int totalTime, long passTime) {
        Logger.debug(TAG, "reportVideoListOldStop() mVideoListSwitch== " + videoListSwitch + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        // An empty coverUrl returns before the flag is touched, leaving any open list session
        // open.
        if (TextUtils.isEmpty(coverUrl)) return;
        if (!videoListSwitch) return;
        // The flag is cleared before parsing, so the session closes even when no id is found and
        // nothing is sent; this lets the start that show calls next open a new session.
        videoListSwitch = false;

        String channelId = null;
        String trackId = null;
        String contentId = null;
        // Set once any of the three keys exists; if a JSONException occurs, values already read
        // are kept.
        boolean needHandle = false;

        try {
            JSONObject jsonObject = new JSONObject(coverUrl);
            if (jsonObject.has("channel_id")) {
                channelId = jsonObject.getString("channel_id");
                needHandle = true;
            }

            if (jsonObject.has("track_id")) {
                trackId = jsonObject.getString("track_id");
                needHandle = true;
            }

            if (jsonObject.has("content_id")) {
                contentId = jsonObject.getString("content_id");
                needHandle = true;
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "reportVideoListOldStop() error: " + e.getMessage());
        }
        // Without any id nothing is reported, but the session was already closed above.
        if (!needHandle) return;

        int endAngle = (int) (((float) passTime / (float) totalTime) * 360);
        // Uses roundCount and startAngle from the earlier list start, while the ids come from the
        // new item's coverUrl.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(TAG, "reportVideoListOldStop() channelId== " + channelId + " trackId== " + trackId + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("end_angle", endAngle);
            jsonObject.addProperty("circle_length", circleLength);
            // The channel passed here comes from the channel_id key, not from the item's icon
            // field as in the other reporters.
            EventReporter.trackBehaviorWithChannel(2001, 705, channelId, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportVideoListOldStop() error: " + e.getMessage());
        }
    }

    /** 停止视频列表计时。 */
    private void reportVideoListStop(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportVideoListStop() mVideoListSwitch== " + videoListSwitch + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        // Reached from release; reads ids from the stored timerEvent fields rather than from
        // coverUrl JSON.
        if (!videoListSwitch) return;
        videoListSwitch = false;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        int endAngle = (int) (((float) passTime / (float) totalTime) * 360);
        // Same circle length rule as the other stops: whole rounds plus end angle minus start
        // angle.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(TAG, "reportVideoListStop() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("end_angle", endAngle);
            jsonObject.addProperty("circle_length", circleLength);
            EventReporter.trackBehaviorWithChannel(2001, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportVideoListStop() error: " + e.getMessage());
        }
    }

    /** 开始视频详情计时。 */
    private void reportVideoDetailStart(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportVideoDetailStart() mVideoDetailSwitch== " + videoDetailSwitch + " totalTime== " + totalTime + " passTime== " + passTime);
        // Entered from show for video types not marked as from the list.
        if (videoDetailSwitch) return;

        videoDetailSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        // Opening a detail session also resets roundCount for any list session still open.
        startAngle = (int) (((float) passTime / (float) totalTime) * 360);
        Logger.debug(TAG, "reportVideoDetailStart() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " mStartAngle== " + startAngle);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("start_angle", startAngle);
            // Detail sessions share one code for start and all three stop paths.
            EventReporter.trackBehaviorWithChannel(2002, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportVideoDetailStart() error: " + e.getMessage());
        }
    }

    /** 从coverUrl的JSON中取出频道、trackId、contentId，上报视频详情计时结束。 */
    private void reportVideoDetailOldStop(String coverUrl, int totalTime, long passTime) {
        Logger.debug(TAG, "reportVideoDetailOldStop() mVideoDetailSwitch== " + videoDetailSwitch + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        // An empty coverUrl returns before the flag is touched, leaving the detail session open
        // for release to close.
        if (TextUtils.isEmpty(coverUrl)) return;
        if (!videoDetailSwitch) return;
        // Unlike the list version, this always reports once the flag is cleared, even when no key
        // is present or parsing fails.
        videoDetailSwitch = false;

        String channelId = null;
        String trackId = null;
        String contentId = null;

        try {
            JSONObject jsonObject = new JSONObject(coverUrl);
            // Missing keys leave the ids null; Gson's addProperty writes a null String as JSON
            // null.
            if (jsonObject.has("channel_id")) {
                channelId = jsonObject.getString("channel_id");
            }

            if (jsonObject.has("track_id")) {
                trackId = jsonObject.getString("track_id");
            }

            if (jsonObject.has("content_id")) {
                contentId = jsonObject.getString("content_id");
            }

        } catch (JSONException e) {
            Logger.warn(TAG, "reportVideoDetailOldStop() error: " + e.getMessage());
        }

        int endAngle = (int) (((float) passTime / (float) totalTime) * 360);
        // Example: start 0, no rounds, reset at 9000 of 30000: 0 + 108 - 0 = 108.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(TAG, "reportVideoDetailOldStop() channelId== " + channelId + " trackId== " + trackId + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("end_angle", endAngle);
            jsonObject.addProperty("circle_length", circleLength);
            EventReporter.trackBehaviorWithChannel(2002, 705, channelId, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportVideoDetailOldStop() error: " + e.getMessage());
        }
    }

    /** 停止视频详情计时。 */
    private void reportVideoDetailStop(@NonNull TimerItem timerItem, int totalTime, long passTime) {
        Logger.debug(TAG, "reportVideoDetailStop() mVideoDetailSwitch== " + videoDetailSwitch + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        // Reached from release for detail sessions; if reset already closed the session, this
        // returns here.
        if (!videoDetailSwitch) return;
        videoDetailSwitch = false;

        String channel = timerItem.getIconUrl();
        String trackId = timerItem.getActionUrl();
        String contentId = timerItem.getName();
        int endAngle = (int) (((float) passTime / (float) totalTime) * 360);
        // Any start of another kind in between reset roundCount and startAngle, which changes this
        // value.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(TAG, "reportVideoDetailStop() channelId== " + channel + " trackId== " + trackId + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("track_id", trackId);
            jsonObject.addProperty("content_id", contentId);
            jsonObject.addProperty("end_angle", endAngle);
            jsonObject.addProperty("circle_length", circleLength);
            // Reports under the item's icon field as the channel, like the other stops that take
            // an item.
            EventReporter.trackBehaviorWithChannel(2002, 705, channel, jsonObject.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "reportVideoDetailStop() error: " + e.getMessage());
        }
    }
}
