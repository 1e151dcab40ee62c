/*
 * Turns timer lifecycle callbacks into paired start and stop statistics reports that measure how
 * far a circular timer turned while one piece of content was shown. The public methods first check
 * a feature switch, login and a once-per-day lucky egg date. They then turn the task time and
 * elapsed time into an angle and route by the item's type to one of five start/stop report pairs.
 * Each pair has its own open flag, while roundCount and startAngle are shared by all pairs and
 * reset by every start. onTimerShow stores the event that onTimerPause and onTimerRelease later
 * read, and a release ends the cycle by clearing it.
 */
package com.norvarel.cydarex.timerbiz;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.utils.TimeUtils;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps session state in instance fields, so the start and stop of one session must reach the same
 * instance.
 */
public class TimerReportHelper {
    private static final String logTag = "b";
    /**
     * Full laps counted by onTimerOneRound since the last start. Every start report resets it to
     * 0.
     */
    private int roundCount = 0;
    /**
     * Position in whole degrees where the open session began, 0 to 360 while 0 <= passTime <=
     * totalTime; every stop subtracts it from its end position.
     */
    private int startAngle = 0;
    /**
     * One open flag per report pair. A start returns early while its flag is true and a stop while
     * it is false, so repeated calls send at most one start and one stop per session. The flags
     * are independent, so two pairs can be open at once, and they then share roundCount and
     * startAngle.
     */
    private boolean newsDetailSwitch = false;
    private boolean imageNewsSwitch = false;
    private boolean smallVideoSwitch = false;
    private boolean videoListSwitch = false;
    private boolean videoDetailSwitch = false;
    /**
     * Set by onTimerShow and read by pause, release and resume instead of a passed event. Release
     * sets it back to null.
     */
    private TimerItem timerEvent;

    /**
     * Stores the event and sends the start report for its type. Nothing is stored when the feature
     * is off, an argument or curTask is null, the user is logged out, or the lucky egg date is
     * today, so a later release then finds no event to close.
     */
    public void onTimerShow(TimerItem timerEvent, ReadTimerNativeTaskModel timerModel) {
        Logger.debug(logTag, "onTimerShow() timerEvent type== " + (timerEvent == null ? "null" : timerEvent.getType()));
        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }
        if (timerEvent != null && timerModel != null && timerModel.curTask != null) {
            if (!UserUtils.isLoggedIn(App.get())) {
                return;
            }
            if (isLuckyEggUnrewarded()) {
                return;
            }
            this.timerEvent = timerEvent;

            // curTask.time is scaled by 1000 so it can be set against passedTime as a fraction;
            // the int product overflows once time exceeds 2147483.
            int totalTime = timerModel.curTask.time * 1000;
            long passTime = timerModel.passedTime;
            // A negative elapsed time is clamped to 0 so the angle never starts below 0; values
            // above totalTime are not clamped, so 45000 of 30000 gives 540 degrees.
            passTime = passTime < 0 ? 0 : passTime;
            Logger.debug(logTag, "onTimerShow() totalTime== " + totalTime + " passTime== " + passTime);

            // getType selects the pair: 1 and 2 each have their own, 3 to 5 share the two video
            // pairs, and any other value, 6 included, only leaves the event stored.
            switch (timerEvent.getType()) {
                case 1:
                    reportNewsDetailStart(timerEvent, totalTime, passTime);
                    break;
                case 2:
                    reportImageNewsStart(timerEvent, totalTime, passTime);
                    break;
                case 3:
                case 4:
                case 5:
                    // The earlier list session is closed first, with the ids kept in coverUrl,
                    // because reportVideoListStart returns early while videoListSwitch is still
                    // true; in the other order the new start would be dropped.
                    if (isFromVideoList(timerEvent.getCoverUrl())) {
                        reportVideoListOldStop(timerEvent.getCoverUrl(), totalTime, passTime);
                        reportVideoListStart(timerEvent, totalTime, passTime);
                    } else {
                        reportVideoDetailStart(timerEvent, totalTime, passTime);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reopens a small video session (type 6) after a pause. It has the same guards as
     * onTimerShow.
     */
    public void onTimeResume(TimerItem timerEvent, ReadTimerNativeTaskModel timerModel) {
        Logger.debug(logTag, "onTimeResume() timerEvent type== " + (timerEvent == null ? "null" : timerEvent.getType()));
        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }
        if (timerEvent != null && timerModel != null && timerModel.curTask != null) {
            if (!UserUtils.isLoggedIn(App.get())) {
                return;
            }
            if (isLuckyEggUnrewarded()) {
                return;
            }
            // Copies type, iconUrl, actionUrl and name from the passed event into the stored one
            // wherever the stored value is 0 or empty; the stored event is not replaced, and the
            // report below reads the passed event.
            fillEventInfo(timerEvent);

            int totalTime = timerModel.curTask.time * 1000;
            long passTime = timerModel.passedTime;
            passTime = passTime < 0 ? 0 : passTime;
            Logger.debug(logTag, "onTimeResume() totalTime== " + totalTime + " passTime== " + passTime);

            // Only type 6 is reported here; other types pass the guards and fill the stored event
            // but send nothing.
            if (timerEvent.getType() == 6) {
                reportSmallVideoStart(timerEvent, totalTime, passTime);
            }
        }
    }

    /**
     * Closes a video detail session early, with ids read from the coverUrl JSON rather than the
     * event's fields. Unlike show and resume it skips the lucky egg check, and it leaves the
     * stored event in place.
     */
    public void onTimerReset(TimerItem timerEvent, ReadTimerNativeTaskModel timerModel) {
        Logger.debug(logTag, "onTimerReset() timerEvent type== " + (timerEvent == null ? "null" : timerEvent.getType()));
        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }
        if (timerEvent != null && timerModel != null && timerModel.curTask != null) {
            if (!UserUtils.isLoggedIn(App.get())) {
                return;
            }

            int totalTime = timerModel.curTask.time * 1000;
            long passTime = timerModel.passedTime;
            passTime = passTime < 0 ? 0 : passTime;
            Logger.debug(logTag, "onTimerReset() totalTime== " + totalTime + " passTime== " + passTime);

            if (timerEvent.getType() == 3
                    || timerEvent.getType() == 4
                    || timerEvent.getType() == 5) {
                // Once this clears videoDetailSwitch, a later release skips reportVideoDetailStop
                // for the same session.
                if (!isFromVideoList(timerEvent.getCoverUrl())) {
                    reportVideoDetailOldStop(timerEvent.getCoverUrl(), totalTime, passTime);
                }
            }
        }
    }

    /**
     * Closes a small video session for the stored event and pairs with onTimeResume. Nothing
     * happens when no event is stored, as after a release.
     */
    public void onTimerPause(ReadTimerNativeTaskModel timerModel) {
        Logger.debug(logTag, "onTimerPause() timerEvent type== " + (timerEvent == null ? "null" : timerEvent.getType()));
        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }
        if (timerEvent != null && timerModel != null && timerModel.curTask != null) {
            if (!UserUtils.isLoggedIn(App.get())) {
                return;
            }

            int totalTime = timerModel.curTask.time * 1000;
            long passTime = timerModel.passedTime;
            passTime = passTime < 0 ? 0 : passTime;
            Logger.debug(logTag, "onTimerPause() totalTime== " + totalTime + " passTime== " + passTime);

            // The type comes from the stored event, so a stop is sent only when that event is type
            // 6 and smallVideoSwitch is open.
            if (timerEvent.getType() == 6) {
                reportSmallVideoStop(timerEvent, totalTime, passTime);
            }
        }
    }

    /**
     * Sends the stop report for the stored event's type and then clears it, so a second release or
     * a later pause does nothing until the next onTimerShow. When the feature is off or the user
     * is logged out, the event stays stored.
     */
    public void onTimerRelease(ReadTimerNativeTaskModel timerModel) {
        Logger.debug(logTag, "onTimerRelease() timerEvent type== " + (timerEvent == null ? "null" : timerEvent.getType()));
        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }
        if (timerEvent != null && timerModel != null && timerModel.curTask != null) {
            if (!UserUtils.isLoggedIn(App.get())) {
                return;
            }

            int totalTime = timerModel.curTask.time * 1000;
            long passTime = timerModel.passedTime;
            passTime = passTime < 0 ? 0 : passTime;
            Logger.debug(logTag, "onTimerRelease() totalTime== " + totalTime + " passTime== " + passTime);

            // Routing mirrors onTimerShow, so the stop reaches the pair the show opened as long as
            // type and coverUrl are unchanged; the other pair's stop returns early on its closed
            // flag.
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
                    if (isFromVideoList(timerEvent.getCoverUrl())) {
                        reportVideoListStop(timerEvent, totalTime, passTime);
                    } else {
                        reportVideoDetailStop(timerEvent, totalTime, passTime);
                    }
                    break;
                default:
                    break;
            }

            // Cleared only after the stop, because the stop methods read their ids from this same
            // event.
            timerEvent = null;
        }
    }

    /**
     * Counts one full lap for the next circleLength. Only the feature switch is checked, so laps
     * also count while no session is open, but the next start resets the count.
     */
    public void onTimerOneRound() {
        Logger.debug(logTag, "onTimerOneRound()");
        if (!FeatureSwitch.isStartEndCircleLengthEnabled()) {
            return;
        }
        this.roundCount++;
    }

    /**
     * coverUrl carries a JSON object, not a URL. This returns its from_video_list value, and false
     * when the text is empty, not JSON, lacks the key or holds a value getBoolean cannot read,
     * such as the number 1.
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
            Logger.warn(logTag, "fromVideoList() error: " + e.getMessage());
        }
        return false;
    }

    /**
     * True when the date stored under the lucky egg key for the current member equals today's date
     * string; TextUtils.equals also counts two nulls as equal. The key ends with the member id, so
     * each account keeps its own date.
     */
    private boolean isLuckyEggUnrewarded() {
        String memberId = UserUtils.getMemberId(App.get());
        String dateTime = QkTimerPrefs.getString(App.get(), "key_lucky_egg_unrewards_datetime_" + memberId);
        String todayDate = TimeUtils.getTodayDate();
        return TextUtils.equals(todayDate, dateTime);
    }

    /**
     * Treats type 0 and empty strings as unset and copies only those fields from holder, so values
     * already on the stored event win; it does nothing before onTimerShow has stored an event or
     * after a release.
     */
    private void fillEventInfo(TimerItem holder) {
        if (holder == null || this.timerEvent == null) {
            return;
        }

        if (this.timerEvent.getType() == 0) {
            this.timerEvent.setType(holder.getType());
        }
        if (TextUtils.isEmpty(this.timerEvent.getIconUrl())) {
            this.timerEvent.setIconUrl(holder.getIconUrl());
        }
        if (TextUtils.isEmpty(this.timerEvent.getActionUrl())) {
            this.timerEvent.setActionUrl(holder.getActionUrl());
        }
        if (TextUtils.isEmpty(this.timerEvent.getName())) {
            this.timerEvent.setName(holder.getName());
        }
    }

    /* 先上报start，后上报stop */

    private void reportNewsDetailStart(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        // Opens the news detail pair. It sets the flag, resets the shared lap count and start
        // angle, and sends start_angle with the codes 1002 and 705.
        Logger.debug(logTag, "reportNewsDetailStart() mNewsDetailSwitch== " + newsDetailSwitch
                + " totalTime== " + totalTime + " passTime== " + passTime);
        if (newsDetailSwitch) {
            return;
        }

        newsDetailSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        // Elapsed share of a full turn, e.g. totalTime 30000 and passTime 7500 give (7500 /
        // 30000f) * 360 = 90. With totalTime 0 the float division yields NaN or infinity, which
        // the cast turns into 0 or Integer.MAX_VALUE.
        startAngle = (int) ((passTime / (float) totalTime) * 360);
        Logger.debug(logTag, "reportNewsDetailStart() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " mStartAngle== " + startAngle);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("start_angle", startAngle);
            // Failures while building or sending are logged and swallowed; the flag is already
            // set, so the session counts as open even if nothing was sent.
            StatisReporter.trackShowWithChannel(1002, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportNewsDetailStart() error: " + e.getMessage());
        }
    }

    /**
     * Closes the pair and sends end_angle and circle_length, the degrees turned since the start:
     * full laps times 360, plus the end angle, minus the start angle.
     */
    private void reportNewsDetailStop(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportNewsDetailStop() mNewsDetailSwitch== " + newsDetailSwitch
                + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        if (!newsDetailSwitch) {
            return;
        }

        newsDetailSwitch = false;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        int endAngle = (int) ((passTime / (float) totalTime) * 360);
        // Example: start angle 90, two laps, then a stop at passTime 15000 of 30000 gives endAngle
        // 180 and circleLength 2 * 360 + 180 - 90 = 810; with no lap and an end below the start
        // the result is negative.
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(logTag, "reportNewsDetailStop() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("end_angle", endAngle);
            params.addProperty("circle_length", circleLength);
            StatisReporter.trackShowWithChannel(1002, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportNewsDetailStop() error: " + e.getMessage());
        }
    }

    /**
     * Same steps as reportNewsDetailStart with its own flag and code 4007, and it also resets the
     * lap count and start angle that every other pair reads.
     */
    private void reportImageNewsStart(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportImageNewsStart() mImageNewsSwitch== " + imageNewsSwitch
                + " totalTime== " + totalTime + " passTime" + passTime);
        if (imageNewsSwitch) {
            return;
        }

        imageNewsSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        startAngle = (int) ((passTime / (float) totalTime) * 360);
        Logger.debug(logTag, "reportImageNewsStart() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " mStartAngle== " + startAngle);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("start_angle", startAngle);
            StatisReporter.trackShowWithChannel(4007, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportImageNewsStart() error: " + e.getMessage());
        }
    }

    /**
     * Mirror of reportNewsDetailStop for the image flag; circleLength uses roundCount and
     * startAngle as last reset by whichever start ran most recently.
     */
    private void reportImageNewsStop(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportImageNewsStop() mImageNewsSwitch== " + imageNewsSwitch
                + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        if (!imageNewsSwitch) {
            return;
        }

        imageNewsSwitch = false;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        int endAngle = (int) ((passTime / (float) totalTime) * 360);
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(logTag, "reportImageNewsStop() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("end_angle", endAngle);
            params.addProperty("circle_length", circleLength);
            StatisReporter.trackShowWithChannel(4007, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportImageNewsStop() error: " + e.getMessage());
        }
    }

    /**
     * Start for type 6, reached only through onTimeResume, and sent with trackBehaviorWithChannel
     * rather than trackShowWithChannel under code 4047.
     */
    private void reportSmallVideoStart(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportSmallVideoStart() mSmallVideoSwitch== " + smallVideoSwitch
                + " totalTime== " + totalTime + " passTime== " + passTime);
        if (smallVideoSwitch) {
            return;
        }

        smallVideoSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        startAngle = (int) ((passTime / (float) totalTime) * 360);
        Logger.debug(logTag, "reportSmallVideoStart() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " mStartAngle== " + startAngle);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("start_angle", startAngle);
            StatisReporter.trackBehaviorWithChannel(4047, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportSmallVideoStart() error: " + e.getMessage());
        }
    }

    /**
     * Stop for type 6, reached only through onTimerPause, with ids taken from the stored event;
     * the angle math matches the other stops.
     */
    private void reportSmallVideoStop(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportSmallVideoStop() mSmallVideoSwitch== " + smallVideoSwitch
                + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        if (!smallVideoSwitch) {
            return;
        }

        smallVideoSwitch = false;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        int endAngle = (int) ((passTime / (float) totalTime) * 360);
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(logTag, "reportSmallVideoStop() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("end_angle", endAngle);
            params.addProperty("circle_length", circleLength);
            StatisReporter.trackBehaviorWithChannel(4047, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportSmallVideoStop() error: " + e.getMessage());
        }
    }

    /**
     * Start of the video list pair under code 2001, called by onTimerShow right after
     * reportVideoListOldStop has closed any earlier list session.
     */
    private void reportVideoListStart(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportVideoListStart() mVideoListSwitch== " + videoListSwitch
                + "totalTime== " + totalTime + " passTime== " + passTime);
        if (videoListSwitch) {
            return;
        }

        videoListSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        startAngle = (int) ((passTime / (float) totalTime) * 360);
        Logger.debug(logTag, "reportVideoListStart() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " mStartAngle== " + startAngle);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("start_angle", startAngle);
            StatisReporter.trackBehaviorWithChannel(2001, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportVideoListStart() error: " + e.getMessage());
        }
    }

    /**
     * Closes an open video list session using channel_id, track_id and content_id parsed from the
     * incoming coverUrl JSON instead of the event's fields. An empty coverUrl returns before the
     * flag is checked, so the session stays open.
     */
    private void reportVideoListOldStop(String coverUrl, int totalTime, long passTime) {
        Logger.debug(logTag, "reportVideoListOldStop() mVideoListSwitch== " + videoListSwitch
                + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        if (!videoListSwitch) {
            return;
        }

        // Cleared before parsing, so the session counts as closed even when the JSON turns out to
        // have no ids.
        videoListSwitch = false;

        String channelId = null;
        String trackId = null;
        String contentId = null;
        // set once any of the ids could be read from the stored JSON
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(coverUrl);
            if (jsonObject.has("channel_id")) {
                channelId = jsonObject.getString("channel_id");
                flag = true;
            }
            if (jsonObject.has("track_id")) {
                trackId = jsonObject.getString("track_id");
                flag = true;
            }
            if (jsonObject.has("content_id")) {
                contentId = jsonObject.getString("content_id");
                flag = true;
            }
        } catch (JSONException e) {
            Logger.warn(logTag, "reportVideoListOldStop() error: " + e.getMessage());
        }
        // Sends nothing when none of the three keys was found or parsing failed before any was
        // read.
        if (!flag) {
            return;
        }

        int endAngle = (int) ((passTime / (float) totalTime) * 360);
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(logTag, "reportVideoListOldStop() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("end_angle", endAngle);
            params.addProperty("circle_length", circleLength);
            StatisReporter.trackBehaviorWithChannel(2001, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportVideoListOldStop() error: " + e.getMessage());
        }
    }

    /**
     * Normal close of the list pair from onTimerRelease, taking ids from the stored event's
     * fields.
     */
    private void reportVideoListStop(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportVideoListStop() mVideoListSwitch== " + videoListSwitch
                + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        if (!videoListSwitch) {
            return;
        }

        videoListSwitch = false;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        int endAngle = (int) ((passTime / (float) totalTime) * 360);
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(logTag, "reportVideoListStop() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("end_angle", endAngle);
            params.addProperty("circle_length", circleLength);
            StatisReporter.trackBehaviorWithChannel(2001, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportVideoListStop() error: " + e.getMessage());
        }
    }

    /**
     * Start of the video detail pair under code 2002, for types 3 to 5 whose coverUrl JSON does
     * not set from_video_list to true.
     */
    private void reportVideoDetailStart(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportVideoDetailStart() mVideoDetailSwitch== " + videoDetailSwitch
                + " totalTime== " + totalTime + " passTime== " + passTime);
        if (videoDetailSwitch) {
            return;
        }

        videoDetailSwitch = true;
        roundCount = 0;
        startAngle = 0;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        startAngle = (int) ((passTime / (float) totalTime) * 360);
        Logger.debug(logTag, "reportVideoDetailStart() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " mStartAngle== " + startAngle);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("start_angle", startAngle);
            StatisReporter.trackBehaviorWithChannel(2002, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportVideoDetailStart() error: " + e.getMessage());
        }
    }

    /**
     * Same parsing as reportVideoListOldStop, but it reports even when no id was found or the JSON
     * was malformed. Missing ids stay null, and Gson's addProperty stores a null String as JSON
     * null.
     */
    private void reportVideoDetailOldStop(String coverUrl, int totalTime, long passTime) {
        Logger.debug(logTag, "reportVideoDetailOldStop() mVideoDetailSwitch== " + videoDetailSwitch
                + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        if (!videoDetailSwitch) {
            return;
        }

        videoDetailSwitch = false;

        String channelId = null;
        String trackId = null;
        String contentId = null;
        try {
            JSONObject jsonObject = new JSONObject(coverUrl);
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
            Logger.warn(logTag, "reportVideoDetailOldStop() error: " + e.getMessage());
        }
        int endAngle = (int) ((passTime / (float) totalTime) * 360);
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(logTag, "reportVideoDetailOldStop() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("end_angle", endAngle);
            params.addProperty("circle_length", circleLength);
            StatisReporter.trackBehaviorWithChannel(2002, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportVideoDetailOldStop() error: " + e.getMessage());
        }
    }

    /**
     * Normal close of the detail pair from onTimerRelease; after onTimerReset has already closed
     * it, the flag is false and this returns without sending.
     */
    private void reportVideoDetailStop(@NonNull TimerItem timerEvent, int totalTime, long passTime) {
        Logger.debug(logTag, "reportVideoDetailStop() mVideoDetailSwitch== " + videoDetailSwitch
                + " mRoundCount== " + roundCount + " totalTime== " + totalTime + " passTime== " + passTime);
        if (!videoDetailSwitch) {
            return;
        }

        videoDetailSwitch = false;

        String channelId = timerEvent.getIconUrl();
        String trackId = timerEvent.getActionUrl();
        String contentId = timerEvent.getName();
        int endAngle = (int) ((passTime / (float) totalTime) * 360);
        int circleLength = roundCount * 360 + endAngle - startAngle;
        Logger.debug(logTag, "reportVideoDetailStop() channelId== " + channelId + " trackId== " + trackId
                + " contentId== " + contentId + " endAngle== " + endAngle + " circleLength== " + circleLength);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("track_id", trackId);
            params.addProperty("content_id", contentId);
            params.addProperty("end_angle", endAngle);
            params.addProperty("circle_length", circleLength);
            StatisReporter.trackBehaviorWithChannel(2002, 705, channelId, params.toString());
        } catch (Exception e) {
            Logger.warn(logTag, "reportVideoDetailStop() error: " + e.getMessage());
        }
    }
}
