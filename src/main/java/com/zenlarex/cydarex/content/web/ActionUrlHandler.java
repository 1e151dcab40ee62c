/*
 * Handles action URLs whose query carries a target parameter by doing a device-side action:
 * copying text to the clipboard, showing coin tips, opening system settings or posting a dialog
 * event. excuseUrl first reads every query pair into local strings, then branches on target. A
 * missing context, or any non-empty target, counts as handled and returns true. Only an empty or
 * absent target returns false, which leaves the URL for other handlers.
 */
package com.zenlarex.cydarex.content.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.SystemSettingUtils;
import com.norvarel.framework.core.utils.TextDecodeUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.user.event.WebDialogEvent;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.utils.PhoneUtils;
import com.zenlarex.cydarex.utils.UrlParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责处理一些系统性方法，比如复制到剪贴板，显示 coin tip 等等
 */
public class ActionUrlHandler extends GotoBridge {

    public ActionUrlHandler(WebView w) {
        super(w);
    }

    public ActionUrlHandler(Context c) {
        super(c);
    }

    @Override
    public boolean excuseUrl(String url) {
        Context context = getContext();
        if (context == null) return true;  // 上下文无法取得, 相当于已处理

        String target = "";
        String value = "";
        String message = "";
        String from = "";
        String loginWay = "";

        String title = "";
        String subTitle = "";

        // When a query name repeats, the later pair overwrites the earlier one, because each match
        // simply reassigns the local. Names that are not listed are ignored.
        List<NameValueUtils.NameValuePair> params = UrlParamUtils.parseQueryParams(url);
        for (NameValueUtils.NameValuePair pair : params) {
            if ("politics".equals(pair.getName())) {

                String politics = pair.getValue();					            // 获取 politics 参数

            } else if ("target".equals(pair.getName())) {
                target = pair.getValue();
            } else if ("value".equals(pair.getName())) {
                value = pair.getValue();
            } else if ("message".equals(pair.getName())) {
                message = pair.getValue();
            } else if ("index".equals(pair.getName())) {
                String index = pair.getValue();
            } else if ("q".equals(pair.getName())) {
                String qq = pair.getValue();
            } else if ("url".equals(pair.getName())) {
                String url2 = pair.getValue();
            } else if ("filename".equals(pair.getName())) {
                String filename = pair.getValue();
            } else if ("showProgress".equals(pair.getName())) {
                String showProgress = pair.getValue();
            } else if ("callback".equals(pair.getName())) {
                String callback = pair.getValue();
            } else if ("source".equals(pair.getName())) {
                from = pair.getValue();
                // URLDecoder throws on a percent sign that is not followed by two hex digits, so
                // such a sign is escaped first. For example, "a%zz%41" becomes "a%25zz%41", which
                // then decodes to "a%zzA".
                from = from.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                try {
                    from = URLDecoder.decode(from, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if ("title".equals(pair.getName())) {
                title = TextDecodeUtils.decode(pair.getValue());
            } else if ("subtitle".equals(pair.getName())) {
                subTitle = TextDecodeUtils.decode(pair.getValue());
            } else if ("loginway".equals(pair.getName())) {
                loginWay = pair.getValue();
            } else if ("viewposition".equals(pair.getName())) {
                String viewPosition = pair.getValue();
            }
        }

        if (TextUtils.isEmpty(target)) return false;	// 如果 target 为空, 则认定此参数为无效

        // value is decoded once here and shared by the clipboard, coin tip and dialog branches.
        String _value = TextDecodeUtils.decode(value);

        // Targets are matched case-sensitively against the exact text. A target with no branch, or
        // with an empty branch, still falls through to return true.
        if ("clipboard".equals(target)) {

            PhoneUtils.copyToClipboard(getContext(), _value);
            MsgUtils.showToast(context, "已复制");
        } else if ("login".equals(target)) {
            // The login branch only gathers source and loginway into a bundle under the keys from
            // and key_login_way, skipping empty values, and then logs both.
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("from", from);
            }
            if (!TextUtils.isEmpty(loginWay)) {
                bundle.putString("key_login_way", loginWay);
            }
            Logger.info("qtt", "loginWay:" + loginWay + " source:" + from);
        } else if ("coinTips".equals(target)) {

            // coinTips passes the decoded value through as text, while coinTips2 needs it as a
            // whole number.
            MsgUtils.showCoinTips(context, TextDecodeUtils.decode(message), _value);
        } else if ("coinTips2".equals(target)) {

            int gold;
            // A value that is not a whole number, such as "12.5" or "", ends the call as handled
            // without showing a tip. "30" shows a tip with 30.
            try {
                gold = Integer.parseInt(_value);
            } catch (NumberFormatException e) {
                return true;
            }
            MsgUtils.showCoinTips(context, TextDecodeUtils.decode(message), gold);
        } else if ("share".equals(target)) {

        } else if ("upaddress".equals(target)) {

        } else if ("checkapp".equals(target)) {

        } else if ("openapp".equals(target)) {

        } else if ("syssetting".equals(target)) {

            SystemSettingUtils.openSetting(context);
        } else if ("upload".equals(target)) {

        } else if ("chooseImg".equals(target)) {

        } else if ("viewpics".equals(target)) {

        } else if ("memberInfo".equals(target)) {

        } else if (target.equals("download")) {

        } else if ("isNoticeOpen".equals(target)) {

        } else if ("timeRewardDialog".equals(target)) {
            // The decoded value goes to whatever listens for WebDialogEvent on the default
            // EventBus; nothing is shown here directly.
            EventBus.getDefault().post(new WebDialogEvent(_value));
        } else if ("showSubTitle".equals(target)) {

        } else if ("taskSignIn".equals(target)) {

        }
        return true;
    }

}
