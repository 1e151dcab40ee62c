// Stand-in server (no SDK): reading/video timer config, reports (coins per timer circle, lucky egg) and reset.
package standin.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;

final class TimerApi {
    /** ReadTimerResetModel/ReportModel status: 1 counted, 6 daily maximum reached. */
    static final int STATUS_OK = 1;
    static final int STATUS_DAILY_MAX = 6;

    private final State state;
    private final TaskApi tasks;
    private final JsonObject config;

    TimerApi(State state, TaskApi tasks) {
        this.state = state;
        this.tasks = tasks;
        this.config = state.data.timerConfig;
    }

    void register(Map<String, Route> routes) {
        routes.put("/millpoint/timer/info", this::info);
        routes.put("/millpoint/timer/report", this::report);
        routes.put("/millpoint/timer/reset", this::reset);
    }

    /** BaseConfigModel data: ReadTimerConfigModel, with the user's lucky-egg progress. */
    private Reply info(Req r) {
        State.Account a = state.account(r.token());
        JsonObject out = new JsonObject();
        for (String key : new String[]{"shutdown", "notips", "can_shutdown", "ab_style", "ab_new_coin_system",
                "redirect_url", "tips", "timer_login_guide", "read_conf", "timer_skin", "tasks"}) {
            out.add(key, config.get(key).deepCopy());
        }
        JsonObject egg = new JsonObject();
        egg.add("finish_count", config.getAsJsonObject("lucky_egg").get("finish_count"));
        synchronized (state) {
            egg.addProperty("cur_count", a == null ? 0 : a.luckyCount);
        }
        out.add("lucky_egg", egg);
        return Reply.ok(out);
    }

    /**
     * One finished timer circle on a content (contentID, tasktype): pays the task's amount unless the
     * content hit its single limit (is_stop 1) or the day its maximum (status 6); feeds the lucky egg.
     */
    private Reply report(Req r) {
        State.Account a = state.requireAccount(r);
        String taskType = r.param("tasktype");
        String contentId = r.param("contentID");
        if (taskType == null || !config.getAsJsonObject("tasks").has(taskType)) {
            throw ApiError.badParam("tasktype");
        }
        if (contentId == null) {
            throw ApiError.badParam("contentID");
        }
        JsonObject task = config.getAsJsonObject("tasks").getAsJsonObject(taskType);
        if ("6".equals(r.param("reportType"))) {
            return openEgg(a, task);
        }
        int singleLimit = config.getAsJsonObject("read_conf").get("single_limit").getAsInt();
        int dailyMax = config.get("daily_max_times").getAsInt();
        JsonObject out = new JsonObject();
        synchronized (state) {
            int onContent = TaskApi.get(a.contentReports, contentId);
            int amount = 0;
            int status = STATUS_OK;
            int stop = 0;
            if (a.timerReports >= dailyMax) {
                status = STATUS_DAILY_MAX;
            } else if (onContent >= singleLimit) {
                stop = 1;
            } else {
                amount = task.get("amount").getAsInt();
                a.contentReports.put(contentId, onContent + 1);
                a.timerReports++;
                a.timerTimes.put(taskType, TaskApi.get(a.timerTimes, taskType) + 1);
                state.addCoins(a, amount, "timer:" + taskType);
                tasks.progress(a, "article".equals(taskType) || "album".equals(taskType) ? "timer:article" : "timer:video");
                int finish = config.getAsJsonObject("lucky_egg").get("finish_count").getAsInt();
                if (eggsLeft(a) > 0 && a.luckyCount < finish && ++a.luckyCount >= finish) {
                    a.luckyExt = UUID.randomUUID().toString();
                }
            }
            out.addProperty("status", status);
            out.addProperty("is_stop", stop);
            out.addProperty("ab_new_coin_system", config.get("ab_new_coin_system").getAsInt());
            JsonObject curr = new JsonObject();
            curr.addProperty("times", TaskApi.get(a.timerTimes, taskType));
            curr.addProperty("amount", amount);
            out.add("curr_task", curr);
            out.add("next_task", task.deepCopy());
            out.add("read_conf", config.get("read_conf").deepCopy());
            out.addProperty("first_report_desc", a.timerReports == 1 && amount > 0 ? "阅读计时开始领金币啦" : "");
            if ("2".equals(r.param("reportType"))) {
                JsonObject gift = new JsonObject();
                gift.addProperty("gift_coins", amount);
                gift.addProperty("again_need_time", task.get("time").getAsLong());
                gift.addProperty("multiple", 1);
                gift.addProperty("bonus", 0);
                gift.addProperty("ab", 0);
                out.add("read_length_gift", gift);
            }
            out.add("lucky_egg", luckyEgg(a));
        }
        return Reply.ok(out);
    }

    /**
     * The lucky egg tapped (LuckyEggClickHandler, reportType 6): a full egg pays its amount, starts filling
     * again and answers status 2; its ext_info then claims the video bonus (/millpoint/sign/cpcReward).
     * Not a timer circle: nothing else is counted.
     */
    private Reply openEgg(State.Account a, JsonObject task) {
        JsonObject out = new JsonObject();
        synchronized (state) {
            int finish = config.getAsJsonObject("lucky_egg").get("finish_count").getAsInt();
            boolean full = a.luckyExt != null && a.luckyCount >= finish;
            if (full) {
                a.luckyCount = 0;
                String today = LocalDate.now().toString();
                a.luckyOpened.put(today, TaskApi.get(a.luckyOpened, today) + 1);
                state.addCoins(a, config.get("lucky_egg_amount").getAsInt(), "timer:lucky_egg");
            }
            JsonObject egg = luckyEgg(a);
            if (full) {
                egg.addProperty("status", 2);
            }
            out.addProperty("status", STATUS_OK);
            out.addProperty("is_stop", 0);
            out.addProperty("ab_new_coin_system", config.get("ab_new_coin_system").getAsInt());
            out.add("next_task", task.deepCopy());
            out.add("read_conf", config.get("read_conf").deepCopy());
            out.add("lucky_egg", egg);
        }
        return Reply.ok(out);
    }

    /** State of the timer on a content when the page opens again. */
    private Reply reset(Req r) {
        State.Account a = state.requireAccount(r);
        String contentId = r.param("contentID");
        if (contentId == null) {
            throw ApiError.badParam("contentID");
        }
        JsonObject out = new JsonObject();
        synchronized (state) {
            int onContent = TaskApi.get(a.contentReports, contentId);
            boolean dailyMax = a.timerReports >= config.get("daily_max_times").getAsInt();
            out.addProperty("status", dailyMax ? STATUS_DAILY_MAX : STATUS_OK);
            out.addProperty("is_stop", onContent >= config.getAsJsonObject("read_conf").get("single_limit").getAsInt() ? 1 : 0);
            out.addProperty("ab_new_coin_system", config.get("ab_new_coin_system").getAsInt());
            out.add("timer_skin", config.get("timer_skin").deepCopy());
            JsonObject info = new JsonObject();
            info.addProperty("times", onContent);
            out.add("content_info", info);
            out.add("lucky_egg", luckyEgg(a));
        }
        return Reply.ok(out);
    }

    /**
     * LuckyEggModel: status 0 filling, 1 full and not yet opened (2, opened, only in openEgg's answer);
     * count the eggs left to open today; ext_info is the claim id of the last full egg until its video
     * bonus is claimed.
     */
    private JsonObject luckyEgg(State.Account a) {
        JsonObject egg = new JsonObject();
        int finish = config.getAsJsonObject("lucky_egg").get("finish_count").getAsInt();
        egg.addProperty("status", a.luckyExt != null && a.luckyCount >= finish ? 1 : 0);
        egg.addProperty("cur_count", a.luckyCount);
        egg.addProperty("finish_count", finish);
        egg.addProperty("count", eggsLeft(a));
        egg.addProperty("amount", config.get("lucky_egg_amount").getAsInt());
        egg.addProperty("bonus", config.get("lucky_egg_bonus").getAsInt());
        egg.addProperty("jump_text", "看视频领取");
        egg.addProperty("jump_image", "http://static.cdn.example/image/timer_lucky_egg_front_bg.png");
        egg.addProperty("adslotid", "standin_slot_lucky_egg");
        egg.addProperty("is_lucky_ad", 0);
        egg.addProperty("ext_info", a.luckyExt == null ? "" : a.luckyExt);
        return egg;
    }

    /** The day's limit of eggs (timer_config.json lucky_egg.day_limit) less those opened today; no egg fills at 0. */
    private int eggsLeft(State.Account a) {
        int limit = config.getAsJsonObject("lucky_egg").get("day_limit").getAsInt();
        return Math.max(0, limit - TaskApi.get(a.luckyOpened, LocalDate.now().toString()));
    }
}
