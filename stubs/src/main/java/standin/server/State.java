// Stand-in server (no SDK): what one run remembers: accounts and their coins, sign-in days, tasks,
// treasure box, timer and lucky-egg progress, and per-content likes, favourites and dislikes.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static final class Account {
        String memberId;
        String token;
        String nickname;
        String avatar;
        String mobile;
        String wechatNick;
        boolean pwdSet;
        long coins;
        long historyCoins;
        int signContinuation;
        LocalDate lastSignDay;
        boolean newUserPackageTaken;
        final Map<String, Integer> taskProgress = new HashMap<>();
        final Map<String, Integer> taskClaims = new HashMap<>();
        final Set<String> liked = new HashSet<>();
        final Set<String> favorites = new HashSet<>();
        final Set<String> disliked = new HashSet<>();
        final Set<String> blockedAuthors = new HashSet<>();
        long boxOpenedAt;
        int boxOpened;
        /** Box tasks done toward the current box (cleared when it opens). */
        final Map<String, Integer> boxTaskDone = new HashMap<>();
        final Map<String, Integer> timerTimes = new HashMap<>();
        final Map<String, Long> taskCooldownUntil = new HashMap<>();
        /** Once-a-day rewards already given, as "name:date". */
        final Set<String> dailyDone = new HashSet<>();
        final Map<String, Integer> contentReports = new HashMap<>();
        int timerReports;
        int luckyCount;
        String luckyExt;
        /** Lucky eggs opened, by day (yyyy-mm-dd). */
        final Map<String, Integer> luckyOpened = new HashMap<>();
        final List<String> coinLog = new ArrayList<>();

        boolean signedToday() {
            return LocalDate.now().equals(lastSignDay);
        }
    }

    final Data data;
    private final Map<String, Account> byToken = new LinkedHashMap<>();
    /** Likes given in this run, by content id (added to the count in the data file). */
    private final Map<String, Integer> likeDelta = new HashMap<>();
    private final Set<String> usedUniqu = new HashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();

    State(Data data) {
        this.data = data;
        for (JsonElement e : data.users.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = new Account();
            a.memberId = u.get("member_id").getAsString();
            a.token = u.get("token").getAsString();
            a.nickname = u.get("nickname").getAsString();
            a.avatar = u.get("avatar").getAsString();
            a.mobile = u.get("mobile").getAsString();
            a.wechatNick = u.get("wechat_nick").getAsString();
            a.pwdSet = u.get("pwd_set").getAsBoolean();
            a.coins = u.get("coins").getAsLong();
            a.historyCoins = u.get("history_coins").getAsLong();
            a.signContinuation = u.get("sign_continuation").getAsInt();
            // The data file's streak ends yesterday, so today's sign-in continues it.
            a.lastSignDay = a.signContinuation > 0 ? LocalDate.now().minusDays(1) : null;
            byToken.put(a.token, a);
        }
    }

    synchronized Account account(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** The account of the request's token; answers "not logged in" without one. */
    Account requireAccount(Req r) {
        Account a = account(r.token());
        if (a == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        }
        return a;
    }

    synchronized void addCoins(Account a, long amount, String reason) {
        a.coins += amount;
        a.historyCoins += amount;
        a.coinLog.add(reason + ":" + amount);
    }

    /** A request id (uniqu) is good once; a repeat is refused. */
    synchronized void useOnce(String uniqu) {
        if (uniqu != null && !usedUniqu.add(uniqu)) {
            throw new ApiError(ApiError.REPEATED, "请勿重复领取");
        }
    }

    synchronized int likeCount(String contentId) {
        JsonObject item = data.items.get(contentId);
        int base = item == null || !item.has("like_num") ? 0 : item.get("like_num").getAsInt();
        Integer d = likeDelta.get(contentId);
        return base + (d == null ? 0 : d);
    }

    /** Returns false when the like was already there (nothing changes). */
    synchronized boolean like(Account a, String contentId, boolean on) {
        boolean changed = on ? a.liked.add(contentId) : a.liked.remove(contentId);
        if (changed) {
            Integer d = likeDelta.get(contentId);
            likeDelta.put(contentId, (d == null ? 0 : d) + (on ? 1 : -1));
        }
        return changed;
    }

    synchronized void addReport(JsonObject report) {
        reports.add(report);
    }

    synchronized int reportCount() {
        return reports.size();
    }
}
