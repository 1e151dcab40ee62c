// Stand-in server (no SDK): cold-start config, new-user package, user center and settings.
package standin.server;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class AccountApi {
    private final State state;

    AccountApi(State state) {
        this.state = state;
    }

    void register(Map<String, Route> routes) {
        routes.put("/app/coldStart", this::coldStart);
        routes.put("/personal/newUserPackage", this::newUserPackage);
        routes.put("/personal/info", this::userCenter);
        routes.put("/personal/setting", this::settings);
        routes.put("/wallet/withdraw/downloadReport", this::downloadReport);
        routes.put("/app/update/YOUR_APP_ID", r -> Reply.ok(noUpdate()));
    }

    /** GlobalConfig; the new-user package goes only to a logged-in user who has not taken it. */
    private Reply coldStart(Req r) {
        JsonObject out = state.data.coldStart.deepCopy();
        State.Account a = state.account(r.token());
        if (a == null || a.newUserPackageTaken) {
            out.remove("new_user_package");
        }
        return Reply.ok(out);
    }

    /** The new-user red pack: credited once per user; later calls get coins 0. */
    private Reply newUserPackage(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject pack = state.data.coldStart.getAsJsonObject("new_user_package").deepCopy();
        synchronized (state) {
            if (a.newUserPackageTaken) {
                pack.addProperty("coins", 0);
            } else {
                a.newUserPackageTaken = true;
                state.addCoins(a, pack.get("coins").getAsLong(), "new_user_package");
            }
        }
        return Reply.ok(pack);
    }

    private Reply userCenter(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject out = state.data.userCenter.deepCopy();
        out.remove("withdraw_url");
        synchronized (state) {
            out.addProperty("amount", String.valueOf(a.coins));
            out.addProperty("history_amount", String.valueOf(a.historyCoins));
            out.addProperty("amount_tips", out.get("amount_tips").getAsString() + "（约" + yuan(a.coins) + "元）");
            JsonObject member = new JsonObject();
            member.addProperty("avatar", a.avatar);
            member.addProperty("nickname", a.nickname);
            out.add("member_info", member);
        }
        return Reply.ok(out);
    }

    private Reply settings(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject out = state.data.settings.deepCopy();
        JsonObject user = new JsonObject();
        user.addProperty("mobile", a.mobile);
        user.addProperty("wechat_nick", a.wechatNick);
        user.addProperty("pwd_set", a.pwdSet);
        out.add("user_info", user);
        return Reply.ok(out);
    }

    /** Ad download report: needs the slot id (adslotid) of the ad whose app was downloaded. */
    private Reply downloadReport(Req r) {
        if (r.param("adslotid") == null) {
            throw ApiError.badParam("adslotid");
        }
        JsonObject report = new JsonObject();
        report.addProperty("download", r.param("adslotid") == null ? "" : r.param("adslotid"));
        report.addProperty("pkgname", r.param("pkgname") == null ? "" : r.param("pkgname"));
        state.addReport(report);
        return Reply.ok(new JsonObject());
    }

    private static JsonObject noUpdate() {
        JsonObject o = new JsonObject();
        o.addProperty("has_update", 0);
        return o;
    }

    String yuan(long coins) {
        double perYuan = state.data.users.get("coins_per_yuan").getAsDouble();
        return String.format(Locale.ROOT, "%.2f", coins / perYuan);
    }
}
