/*
 * Turns a goto?target=... URL into native navigation. The query is parsed once into name/value
 * pairs, a few known names are pulled into locals, and the target value picks a branch. That
 * branch builds a Router route, starts an activity or begins a login flow. The context comes from
 * a strong reference given directly or from a soft reference taken from a WebView, and getContext
 * resolves between the two each time a branch needs it. Any non-empty target is reported as
 * handled, and only an empty or absent target returns false.
 */
package com.zenlarex.cydarex.content.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.iclicash.advlib.ui.front.ADBrowser;
import com.iclicash.advlib.ui.front.InciteADActivity;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.framework.core.utils.UrlUtils;
import com.norvarel.framework.core.service.ServiceManager;
import com.norvarel.framework.router.Router;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.cydarex.login.bridge.LoginBridge;
import com.zenlarex.cydarex.core.ActivityStack;
import com.zenlarex.cydarex.utils.LocaleWebUrl;
import com.zenlarex.cydarex.utils.UrlParamUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.List;

/**
 * Handles {@code goto?target=...} URLs by routing to the matching native page.
 */
public class GotoBridge implements WebBridgeHandler {

    /**
     * Set only by the Context constructor and held strongly; getContext checks it before the soft
     * reference, so a bridge built from a WebView leaves it null.
     */
    private Context context;

    /**
     * Keeps only soft references to the WebView and its context; a null WebView stores a reference
     * to null, and getContext then returns null.
     */
    public GotoBridge(WebView webView) {
        Context context = webView != null ? webView.getContext() : null;
        contextRef = new SoftReference<>(context);
        webViewRef = new SoftReference<>(webView);
    }

    public GotoBridge(Context ctx) {
        context = ctx;
    }

    private SoftReference<Context> contextRef;

    private SoftReference<WebView> webViewRef;

    @SuppressWarnings("all")
    @Override
    public boolean excuseUrl(String url) {
        // Empty defaults let an absent target reach the empty check below, and let absent cid and
        // ctype fall to the parsers' defaults.
        String target = "";
        String value = "";
        String cid = "";
        String ctype = "";

        // When a name repeats, a later pair overwrites an earlier one for target, value, cid and
        // ctype, because each is a plain assignment inside the loop.
        List<NameValueUtils.NameValuePair> params = UrlParamUtils.parseQueryParams(url);
        Bundle bundle = new Bundle();
        for (NameValueUtils.NameValuePair pair : params) {
            if ("target".equals(pair.getName())) {
                target = pair.getValue();
    } else if ("value".equals(pair.getName())) {
                value = pair.getValue();
            } else if ("content_id".equals(pair.getName())) {
                String contentId = pair.getValue();

            } else if ("comment_id".equals(pair.getName())) {
                String commentId = pair.getValue();

            } else if ("ref".equals(pair.getName())) {
                String commentRef = pair.getValue();

            } else if ("newerGuide".equals(pair.getName())) {
                String isNewerGuide = pair.getValue();

            } else if ("web_key".equals(pair.getName())) {
                String web_key = pair.getValue();

            } else if ("source".equals(pair.getName())) {
                String source = pair.getValue();
                // A '%' not followed by two hex digits is escaped first, so URLDecoder does not
                // reject it; for example "50%off" becomes "50%25off" and then decodes back to
                // "50%off".
                source = source.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                try {
                    source = URLDecoder.decode(source, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if ("islocal".equals(pair.getName())) {
                String islocal = pair.getValue();

            } else if ("memberId".equals(pair.getName())) {

                String memberId = pair.getValue();
            } else if ("cid".equals(pair.getName())) {
                cid = pair.getValue();
            } else if ("ctype".equals(pair.getName())) {
                ctype = pair.getValue();
            } else {
                bundle.putString(pair.getName(), pair.getValue());
            }

        }

        Logger.debug("GotoBridge --adv--", "excuseUrl: before value=" + value);
        // The decoded value is used only by task_feed_ad_alone; adGotoSdk reads the undecoded text
        // straight from the URL.
        String encodeUrl = UrlUtils.decode(value);
        Logger.debug("GotoBridge --adv--", "excuseUrl: after urlDecode value=" + encodeUrl);
        Logger.debug("GotoBridge --adv--", "excuseUrl: after target=" + target);
        // This is the only path that returns false; every branch below returns true, including the
        // ones that do nothing.
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        if (target.equals("main")) {
            // cid and ctype are normalised first, so a missing or malformed value still opens the
            // main route, with 255 and 1.
            Router.build("qkan://app/main")
                    .with("field_target_cid", parseTargetCid(cid))
                    .with("field_target_c_type", parseCType(ctype))
                    .go(getContext());
        } else if (target.equals("smallvideo")) {

        } else if (target.equals("my")) {

        } else if ("userhome".equals(target)) {

        } else if (target.equals("setting")) {

        } else if (target.equals("bindwx") || target.equals("bindwechat")) {

        } else if (target.equals("bindzfb")) {

            // The cast requires the resolved context to be an Activity; the null check covers a
            // context that was never set or was cleared.
            Activity activity = (Activity) getContext();
            if (activity != null) {
                ServiceManager.getService(LoginBridge.class).startLogin(activity, false, "h5");
            }
        } else if (target.equals("changebindzfb")) {

            Activity activity = (Activity) getContext();
            if (activity != null) {
                ServiceManager.getService(LoginBridge.class).startLogin(activity, true, "h5");
            }
        } else if (target.equals("task")) {

        } else if (target.equals("mainTask")) {

        } else if (target.equals("inputcode")) {

            // Each of the web targets below opens the in-app web route with a page URL that
            // LocaleWebUrl resolves for the context.
            Router.build("qkan://app/web")
                    .with(
                            "field_url",
                            LocaleWebUrl.getWebUrlDefault(getContext(), LocaleWebUrl.Web.REGISTER_INVITE_CODE)
                    )
                    .go(getContext());
        } else if (target.equals("yq")) {

            Router.build("qkan://app/web")
                    .with("field_url", LocaleWebUrl.getWebUrlDefault(getContext(), LocaleWebUrl.Web.INVITE))
                    .go(getContext());
        } else if (target.equals("mall")) {

            Router.build("qkan://app/web")
                    .with("field_url", LocaleWebUrl.getWebUrlDefault(getContext(), LocaleWebUrl.Web.MALL))
                    .go(getContext());
        } else if (target.equals("jsrule")) {

            Router.build("qkan://app/web")
                    .with(
                            "field_url",
                            LocaleWebUrl.getWebUrlDefault(getContext(), LocaleWebUrl.Web.HOW_TO_RICH)
                    )
                    .go(getContext());
        } else if (target.equals("fav")) {

        } else if (target.equals("feedback")) {

            Router.build("qkan://app/web")
                    .with("field_url", LocaleWebUrl.getWebUrlDefault(getContext(), LocaleWebUrl.Web.FEEDBACK))
                    .go(getContext());
        } else if (target.equals("comment")) {

        } else if (target.equals("commentLike")) {

        } else if (target.equals("commentAward")) {

        } else if (target.equals("kf")) {

        } else if ("jumpNoticePage".equals(target)) {
        } else if ("openview".equals(target)) {

        } else if ("market_star".equals(target)) {

        } else if ("account_bind".equals(target)) {

        } else if ("applicationMarket".equals(target)) {

            // Passes the current user's token and member id, plus coin_type 1, to the ad activity
            // as extras.
            UserModel userModel = UserManager.getInstance().getUser(getContext());

            Intent intent = new Intent(getContext(), InciteADActivity.class);
            intent.putExtra("qk_user_token", userModel.getToken());
            intent.putExtra("qk_user_id", userModel.getMemberId());
            intent.putExtra("coin_type", 1);
            getContext().startActivity(intent);
        } else if ("adGotoSdk".equals(target)) {

            // Takes the raw text after the first "value=" in the whole URL, so any later
            // parameters stay attached; for ...&value=abc&x=1 the SDK receives "abc&x=1". Nothing
            // starts if the SDK returns no intent or there is no user.
            String[] split = url.split("value=");
            final Intent intent = split.length > 1 ? ADBrowser.getAiclkDpIntent(getContext(), split[1]) : null;
            if (intent != null) {
                UserModel userModel = UserManager.getInstance().getUser(getContext());
                if (userModel != null) {
                    intent.putExtra("qk_user_token", userModel.getToken());
                    intent.putExtra("qk_user_id", userModel.getMemberId());
                    intent.putExtra("coin_type", 1);
                    getContext().startActivity(intent);
                }
            }

        } else if ("goUquLive".equals(target)) {
            // The catch also covers Integer.valueOf failing on a numeric but too-large type, and
            // any routing failure; both are printed and swallowed.
            try {
                String targetUrl = "";
                Bundle bundle1 = new Bundle();

                // Walks every pair again: value becomes the route, type is stored as an int,
                // target is dropped, and every other name is copied into the extras as a string.
                for (NameValueUtils.NameValuePair pair : params) {
                    Logger.debug(
                            "GotoBridge --adv--",
                            "excuseUrl: goUquLive=" + pair.getName() + ",value=" + pair.getValue()
                    );

                    if ("target".equals(pair.getName())) {

                    } else if ("value".equals(pair.getName())) {

                        targetUrl = pair.getValue();
            } else if ("type".equals(pair.getName())) {
                                        int value1 = 0;
                        if (NumberUtils.isNumeric(pair.getValue())) {
                            value1 = Integer.valueOf(pair.getValue());
                        }
                                        // A non-numeric type falls back to 2; type=abc gives 2 and
                                        // type=5 gives 5.
                                        bundle1.putInt(
                            pair.getName(),
                            NumberUtils.isNumeric(pair.getValue()) ? Integer.valueOf(pair.getValue()) : 2
                        );
                    } else {

                        bundle1.putString(pair.getName(), pair.getValue());
                    }
                }
                Logger.debug("GotoBridge --adv--", "excuseUrl: targetUrl=" + targetUrl + ",bundle=" + bundle1.toString());


                // With no value pair, targetUrl stays empty and the route is built from an empty
                // string.
                Router.build(targetUrl).with(bundle1).go(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("nativePage".equals(target)) {

            // Same extraction as goUquLive, except that every extra, type included, stays a
            // string, and there is no try, so a routing failure reaches the caller.
            Bundle bundle1 = new Bundle();
            String targetUrl = "";
            for (NameValueUtils.NameValuePair pair : params) {
                if ("target".equals(pair.getName())) {

                } else if ("value".equals(pair.getName())) {

                    targetUrl = pair.getValue();
        } else {
                    bundle1.putString(pair.getName(), pair.getValue());
                }
                Logger.debug("GotoBridge --adv--", "nativePage excuseUrl: " + pair.getName() + ",value=" + pair.getValue());
            }
            Logger.debug("GotoBridge --adv--", "excuseUrl:nativePage targetUrl=" + targetUrl + " bundle1=" + bundle1.toString());


            Router.build(targetUrl).with(bundle1).go(getContext());

        } else if ("jumpcontent".equals(target)) {
        } else if ("task_feed_ad_alone".equals(target)) {

            // The decoded value is passed on under adsoltid.
            Router.build("qkan://app/task_feed_ad_alone")
                    .with("adsoltid", encodeUrl)
                    .go(getContext());
        } else {

            // Any target not matched above selects a fixed main tab instead of returning false.
            ActivityStack.getInstance().selectMainTab(1_010_002);
        }
        return true;
    }

    /**
     * Falls back to 255 when cid does not parse or is not positive: "abc" and "0" give 255, and
     * "12" gives 12.
     */
    private int parseTargetCid(String cid) {
        int targetCid = 255;
        try {
            targetCid = Integer.parseInt(cid);
        } catch (Throwable ignore) {
        }
        return targetCid > 0 ? targetCid : 255;
    }

    /**
     * Accepts only 1 or 2 and maps anything else to 1: "2" gives 2, while "3" or "x" gives 1.
     */
    private int parseCType(String ctype) {
        int cType = 1;
        try {
            cType = Integer.parseInt(ctype);
        } catch (Throwable ignore) {
        }
        return cType == 1 || cType == 2 ? cType : 1;
    }

    /**
     * The strong context wins; otherwise the soft reference is read, which is null if it was never
     * set or has been cleared, so callers must handle null.
     */
    @Nullable
    Context getContext() {
        if (context != null) {
            return context;
        }
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }
}
