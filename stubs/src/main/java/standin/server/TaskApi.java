// Stand-in server (no SDK): task center, task rewards, sign-in, treasure box and rewarded-ad rewards.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

final class TaskApi {
    private final State state;
    private final Data data;

    TaskApi(State state) {
        this.state = state;
        this.data = state.data;
    }

    void register(Map<String, Route> routes) {
        routes.put("/taskCenter/info", this::info);
        routes.put("/taskCenter/reward", this::reward);
        routes.put("/taskCenter/complete", this::complete);
        routes.put("/millpoint/sign/reward", this::signIn);
        routes.put("/millpoint/sign/adDone", this::signAdDone);
        routes.put("/millpoint/sign/signAdDone", this::signAdDone);
        routes.put("/millpoint/sign/cpcReward", this::cpcReward);
        routes.put("/taskCenter/treasureBoxInfo", r -> Reply.ok(treasureBox(state.requireAccount(r))));
        routes.put("/taskCenter/openTreasureBox", this::openTreasureBox);
        routes.put("/taskCenter/treasureBoxComplete", this::completeTreasureTask);
    }

    // ---- task center ----

    /** TaskCenterBean; a guest sees the tasks and sign-in rewards with nothing done. */
    private Reply info(Req r) {
        State.Account a = state.account(r.token());
        JsonObject out = new JsonObject();
        synchronized (state) {
            out.addProperty("avatar", a == null ? data.users.getAsJsonObject("guest").get("avatar").getAsString() : a.avatar);
            out.addProperty("member_id", a == null ? "" : a.memberId);
            out.addProperty("total_coin", a == null ? 0 : a.coins);
            out.addProperty("enable", 1);
            JsonObject balance = new JsonObject();
            long coins = a == null ? 0 : a.coins;
            balance.addProperty("coins", coins);
            balance.addProperty("balance", coins / data.users.get("coins_per_yuan").getAsDouble());
            balance.addProperty("jump_url", data.userCenter.get("withdraw_url").getAsString());
            out.add("show_balance_info_new", balance);
            out.add("novice_task", taskGroup("novice_task", a));
            out.add("daily_task", taskGroup("daily_task", a));
            out.add("treasure_box", treasureBox(a));
            out.add("signIn", signInfo(a));
        }
        return Reply.ok(out);
    }

    private JsonObject taskGroup(String name, State.Account a) {
        JsonObject src = data.tasks.getAsJsonObject(name);
        JsonObject group = new JsonObject();
        group.add("title", src.get("title"));
        group.add("sub_title", src.get("sub_title"));
        JsonArray list = new JsonArray();
        for (JsonElement e : src.getAsJsonArray("task_list")) {
            list.add(taskOf(e.getAsJsonObject(), a));
        }
        group.add("task_list", list);
        return group;
    }

    /** TaskCenterTaskBean: status 0 to do, 1 to claim, 2 done, 3 waiting ttl seconds. */
    private JsonObject taskOf(JsonObject t, State.Account a) {
        String key = t.get("key").getAsString();
        int max = t.get("progress_max").getAsInt();
        int progress = a == null ? 0 : get(a.taskProgress, key);
        int claims = a == null ? 0 : get(a.taskClaims, key);
        if ("bind".equals(t.get("done_by").getAsString()) && a != null && a.wechatNick != null && !a.wechatNick.isEmpty()) {
            progress = 1;
        }
        int status;
        int ttl = 0;
        if (claims >= max) {
            status = 2;
        } else if (progress > claims) {
            status = 1;
        } else {
            status = 0;
            Long until = a == null ? null : a.taskCooldownUntil.get(key);
            long now = System.currentTimeMillis();
            if (until != null && until > now) {
                status = 3;
                ttl = (int) ((until - now + 999) / 1000);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("title", t.get("title"));
        o.add("sub_title", t.get("sub_title"));
        o.add("coin", t.get("coin"));
        o.addProperty("coin_title", "+" + t.get("coin").getAsInt());
        o.add("button", t.get("button"));
        o.add("icon", t.get("icon"));
        o.add("goto", t.get("goto"));
        o.addProperty("status", status);
        o.addProperty("progress_value", Math.min(progress, max));
        o.addProperty("progress_max", max);
        o.addProperty("ttl", ttl);
        o.addProperty("scene_id", t.has("scene_id") ? t.get("scene_id").getAsInt() : 0);
        o.addProperty("ad_slot_id", t.has("ad_slot_id") ? t.get("ad_slot_id").getAsString() : "");
        return o;
    }

    /** Claims a task's coins (TaskCenterGetCoinBean); only a task in status 1 pays. */
    private Reply reward(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject t = task(r.param("key"));
        synchronized (state) {
            if (taskOf(t, a).get("status").getAsInt() != 1) {
                throw new ApiError(ApiError.BAD_PARAM, "任务未完成");
            }
            String key = t.get("key").getAsString();
            a.taskClaims.put(key, get(a.taskClaims, key) + 1);
            if (t.has("ttl")) {
                a.taskCooldownUntil.put(key, System.currentTimeMillis() + t.get("ttl").getAsLong() * 1000);
            }
            state.addCoins(a, t.get("coin").getAsLong(), "task:" + key);
        }
        JsonObject out = new JsonObject();
        out.add("coin", t.get("coin"));
        return Reply.ok(out);
    }

    /** A rewarded ad watched for a task: one step of progress, once per request id (uniqu). */
    private Reply complete(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject t = task(r.param("key"));
        if (!"complete".equals(t.get("done_by").getAsString())) {
            throw new ApiError(ApiError.BAD_PARAM, "该任务不能这样完成");
        }
        if (r.param("uniqu") == null) {
            throw ApiError.badParam("uniqu");
        }
        state.useOnce(r.param("uniqu"));
        String key = t.get("key").getAsString();
        synchronized (state) {
            int progress = get(a.taskProgress, key);
            if (progress < t.get("progress_max").getAsInt()) {
                a.taskProgress.put(key, progress + 1);
            }
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("progress", get(a.taskProgress, key));
            return Reply.ok(out);
        }
    }

    /**
     * Progress made elsewhere (timer reports) for tasks marked done_by "timer:KIND", the treasure
     * box's too (which pay their reward as they count).
     */
    void progress(State.Account a, String doneBy) {
        for (JsonElement e : data.treasureBox.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            String key = t.get("key").getAsString();
            if (t.has("done_by") && doneBy.equals(t.get("done_by").getAsString())
                    && get(a.boxTaskDone, key) < t.get("timesPerDay").getAsInt()) {
                a.boxTaskDone.put(key, get(a.boxTaskDone, key) + 1);
                state.addCoins(a, t.get("reward").getAsLong(), "treasure_task:" + key);
            }
        }
        for (String group : new String[]{"novice_task", "daily_task"}) {
            for (JsonElement e : data.tasks.getAsJsonObject(group).getAsJsonArray("task_list")) {
                JsonObject t = e.getAsJsonObject();
                if (doneBy.equals(t.get("done_by").getAsString())) {
                    String key = t.get("key").getAsString();
                    int p = get(a.taskProgress, key);
                    if (p < t.get("progress_max").getAsInt()) {
                        a.taskProgress.put(key, p + 1);
                    }
                }
            }
        }
    }

    private JsonObject task(String key) {
        if (key == null) {
            throw ApiError.badParam("key");
        }
        for (String group : new String[]{"novice_task", "daily_task"}) {
            for (JsonElement e : data.tasks.getAsJsonObject(group).getAsJsonArray("task_list")) {
                if (key.equals(e.getAsJsonObject().get("key").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "任务不存在");
    }

    // ---- sign-in ----

    /** The signIn object (SignDetailInfo): amount by day "1".."30", streak, today, tomorrow's amount. */
    private JsonObject signInfo(State.Account a) {
        int days = data.sign.get("days").getAsInt();
        JsonObject amount = new JsonObject();
        for (int d = 1; d <= days; d++) {
            amount.addProperty(String.valueOf(d), dayAmount(d));
        }
        int continuation = a == null ? 0 : streak(a);
        boolean today = a != null && a.signedToday();
        JsonObject o = new JsonObject();
        o.add("amount", amount);
        o.addProperty("continuation", continuation);
        o.addProperty("enable", 1);
        o.addProperty("today", today ? 1 : 0);
        o.addProperty("tomorrow_amount", dayAmount(today ? continuation + 1 : continuation + 2));
        o.add("ext_reward", data.sign.get("ext_reward"));
        return o;
    }

    /** Days in the current streak; a streak broken before yesterday counts 0. */
    private static int streak(State.Account a) {
        if (a.lastSignDay == null || a.lastSignDay.isBefore(LocalDate.now().minusDays(1))) {
            return 0;
        }
        return a.signContinuation;
    }

    private int dayAmount(int day) {
        int days = data.sign.get("days").getAsInt();
        int d = (day - 1) % days + 1;
        JsonObject amount = data.sign.getAsJsonObject("amount");
        return amount.has(String.valueOf(d)) ? amount.get(String.valueOf(d)).getAsInt() : data.sign.get("amount_after_7").getAsInt();
    }

    /** Signs the user in for today and pays the day's coins (SignPopupInfo). Twice a day is refused. */
    private Reply signIn(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject out = new JsonObject();
        synchronized (state) {
            if (a.signedToday()) {
                throw new ApiError(ApiError.REPEATED, "今日已签到");
            }
            a.signContinuation = streak(a) + 1;
            a.lastSignDay = LocalDate.now();
            int amount = dayAmount(a.signContinuation);
            state.addCoins(a, amount, "sign:" + a.signContinuation);
            JsonObject ext = data.sign.getAsJsonObject("ext_reward");
            String day = String.valueOf(a.signContinuation);
            if (ext.has(day)) {
                state.addCoins(a, ext.get(day).getAsLong(), "sign_ext:" + day);
            }
            out.addProperty("continuations", a.signContinuation);
            out.addProperty("amount", amount);
            out.addProperty("tomorrow_amount", dayAmount(a.signContinuation + 1));
            JsonObject popup = data.sign.getAsJsonObject("popup").deepCopy();
            popup.getAsJsonObject("video_ad_conf").addProperty("amount", amount);
            out.add("popup_conf", popup);
        }
        return Reply.ok(out);
    }

    /** The ad after the sign-in (pos = ad position): pays once a day per position (AdDoneBean). */
    private Reply signAdDone(Req r) {
        State.Account a = state.requireAccount(r);
        String pos = r.param("pos");
        if (pos == null) {
            throw ApiError.badParam("pos");
        }
        int amount = data.sign.get("ad_done_amount").getAsInt();
        synchronized (state) {
            if (!a.signedToday()) {
                throw new ApiError(ApiError.BAD_PARAM, "请先签到");
            }
            if (!a.dailyDone.add(r.path + ":" + pos + ":" + LocalDate.now())) {
                amount = 0;
            } else {
                state.addCoins(a, amount, "sign_ad:" + pos);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("amount", amount);
        return Reply.ok(out);
    }

    /**
     * Rewarded-ad payout: source "sign" doubles today's sign-in coins (once a day), source
     * "readtimer" pays the video bonus of the lucky egg opened with the ext_info the timer report handed out.
     */
    private Reply cpcReward(Req r) {
        State.Account a = state.requireAccount(r);
        String source = r.param("source");
        String extra = r.param("extra_info");
        if (source == null || r.param("uniqu") == null) {
            throw ApiError.badParam(source == null ? "source" : "uniqu");
        }
        state.useOnce(r.param("uniqu"));
        long amount;
        synchronized (state) {
            if ("sign".equals(source)) {
                if (!a.signedToday()) {
                    throw new ApiError(ApiError.BAD_PARAM, "请先签到");
                }
                if (!a.dailyDone.add("sign_double:" + LocalDate.now())) {
                    throw new ApiError(ApiError.REPEATED, "今日已领取");
                }
                amount = dayAmount(a.signContinuation);
            } else if ("readtimer".equals(source)) {
                // Only an opened egg (timer report type 6) has its bonus to claim.
                if (a.luckyExt == null || !a.luckyExt.equals(extra)
                        || a.luckyCount >= data.timerConfig.getAsJsonObject("lucky_egg").get("finish_count").getAsInt()) {
                    throw new ApiError(ApiError.BAD_PARAM, "幸运蛋不存在");
                }
                a.luckyExt = null;
                amount = data.timerConfig.get("lucky_egg_amount").getAsLong() * data.timerConfig.get("lucky_egg_bonus").getAsLong();
            } else {
                throw ApiError.badParam("source");
            }
            state.addCoins(a, amount, "cpc:" + source);
        }
        JsonObject out = new JsonObject();
        out.addProperty("amount", amount);
        out.addProperty("coins", a.coins);
        return Reply.ok(out);
    }

    // ---- treasure box ----

    /** Seconds between openings: standin.box.cycle_seconds if set (tests shorten it), else the data's. */
    private long cycleSeconds() {
        return Long.getLong("standin.box.cycle_seconds", data.treasureBox.get("cycle_seconds").getAsLong());
    }

    /** When the box may open: one cycle after the last opening, at once before the first. */
    private long boxNextOpenAt(State.Account a) {
        return a.boxOpened == 0 ? 0 : a.boxOpenedAt + cycleSeconds() * 1000;
    }

    /**
     * TaskCenterTreasureBoxModel: seconds until the box opens and the box tasks done toward this box;
     * each opening starts a new box (isTreeReset until one of its tasks counts).
     */
    JsonObject treasureBox(State.Account a) {
        JsonObject src = data.treasureBox;
        JsonObject o = new JsonObject();
        long remain = a == null ? 0 : Math.max(0, (boxNextOpenAt(a) - System.currentTimeMillis() + 999) / 1000);
        boolean reset = a != null && a.boxOpened > 0 && a.boxTaskDone.isEmpty();
        o.add("boxIcon", src.get("boxIcon"));
        o.addProperty("timeCycle", String.valueOf(cycleSeconds()));
        o.add("title", src.get("title"));
        o.add("subTitle", src.get("subTitle"));
        o.addProperty("remainTime", (int) remain);
        o.add("extendInfo", src.get("extendInfo"));
        JsonArray list = new JsonArray();
        int done = 0;
        int reward = src.get("open_reward").getAsInt();
        for (JsonElement e : src.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int completed = a == null ? 0 : get(a.boxTaskDone, t.get("key").getAsString());
            boolean finished = completed >= t.get("timesPerDay").getAsInt();
            if (finished) {
                done++;
            }
            reward += t.get("reward").getAsInt();
            JsonObject task = t.deepCopy();
            task.remove("reward");
            task.remove("done_by");
            task.addProperty("extendInfo", "");
            task.addProperty("completeNum", completed);
            task.addProperty("isFinished", finished);
            task.addProperty("isBatch", false);
            task.addProperty("isTreeReset", reset);
            list.add(task);
        }
        o.add("resTaskList", list);
        o.addProperty("accomplishTaskNum", done);
        o.addProperty("totalTaskNum", list.size());
        o.addProperty("rewardCoinNumInDes", String.valueOf(reward));
        o.addProperty("isTreeReset", reset);
        JsonObject attach = src.getAsJsonObject("attachTask").deepCopy();
        attach.addProperty("isComplete", a != null && a.boxOpened > 0 ? 1 : 0);
        attach.addProperty("flushAd", false);
        o.add("attachTask", attach);
        return o;
    }

    /**
     * Opens the box when its time has come and its tasks are done; the next box opens one cycle
     * later, and its tasks count from 0.
     */
    private Reply openTreasureBox(Req r) {
        State.Account a = state.requireAccount(r);
        int reward = data.treasureBox.get("open_reward").getAsInt();
        synchronized (state) {
            if (boxNextOpenAt(a) > System.currentTimeMillis()) {
                throw new ApiError(ApiError.BAD_PARAM, "宝箱还未到开启时间");
            }
            JsonObject box = treasureBox(a);
            if (box.get("accomplishTaskNum").getAsInt() < box.get("totalTaskNum").getAsInt()) {
                throw new ApiError(ApiError.BAD_PARAM, "宝箱任务未完成");
            }
            a.boxOpened++;
            a.boxOpenedAt = System.currentTimeMillis();
            a.boxTaskDone.clear();
            state.addCoins(a, reward, "treasure_box");
            return Reply.ok(completeModel(a.boxOpened, "宝箱已开启", reward));
        }
    }

    /** One box task done (taskKey): pays the task's reward up to its times (timesPerDay) in this box; one the server counts itself (done_by) is refused. */
    private Reply completeTreasureTask(Req r) {
        State.Account a = state.requireAccount(r);
        String key = r.param("taskKey");
        if (key == null) {
            throw ApiError.badParam("taskKey");
        }
        for (JsonElement e : data.treasureBox.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (!key.equals(t.get("key").getAsString())) {
                continue;
            }
            if (t.has("done_by")) {
                throw new ApiError(ApiError.BAD_PARAM, "该任务不能这样完成");
            }
            synchronized (state) {
                int done = get(a.boxTaskDone, key);
                if (done >= t.get("timesPerDay").getAsInt()) {
                    throw new ApiError(ApiError.REPEATED, "本轮宝箱次数已用完");
                }
                a.boxTaskDone.put(key, done + 1);
                state.addCoins(a, t.get("reward").getAsLong(), "treasure_task:" + key);
                return Reply.ok(completeModel(done + 1, t.get("title").getAsString(), t.get("reward").getAsInt()));
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "任务不存在");
    }

    private static JsonObject completeModel(int completeNum, String desc, int reward) {
        JsonObject o = new JsonObject();
        o.addProperty("completeNum", completeNum);
        o.addProperty("desc", desc);
        o.addProperty("rewardAmount", reward);
        o.addProperty("extraAmount", 0);
        o.addProperty("isDouble", false);
        return o;
    }

    static int get(Map<String, Integer> m, String key) {
        Integer v = m.get(key);
        return v == null ? 0 : v;
    }
}
