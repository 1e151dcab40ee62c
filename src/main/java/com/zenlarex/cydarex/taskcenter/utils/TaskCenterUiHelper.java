/*
 * Static task-center UI helpers: one routes to the withdraw web page through the openUrl route,
 * and the other shows a custom toast with a coin text.
 */
package com.zenlarex.cydarex.taskcenter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.norvarel.qkui.toast.QkToast;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.app.UrlConfig;

public class TaskCenterUiHelper {

    /**
     * 跳转提现页面
     */
    public static void openWithdrawPage(Context context) {
        // The page address is the configured withdraw host plus a fixed path, placed in the url
        // parameter of the route.
        Router.build("kuailaikan://openUrl?url=" + UrlConfig.withdrawHost + "/withdraw/klkWithdraw.html")
                .go(context);
    }

    /**
     * 显示领取成功的自定义toast
     */
    public static void showGetCoinToast(Context context, String coinStr) {
        // No toast is shown when the context is null or the coin text is empty.
        if (context == null || TextUtils.isEmpty(coinStr)) {
            return;
        }

        // The view is inflated without a parent because QkToast receives and shows it as a
        // standalone view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_taskcenter_getcoin, null);
        TextView subTitle = view.findViewById(R.id.tvSubTitle);
        subTitle.setText(coinStr);

        QkToast.show(context, view);
    }
}
