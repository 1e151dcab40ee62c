/*
 * Lazily inflates an optional header bar for a feed card from a ViewStub and binds it. The bar is
 * shown only for items whose feed_show_type is 1, and its exposure and its user and follow clicks
 * are reported. Each helper instance keeps the inflated bar, so later binds of the same card reuse
 * it. Static helpers set a card title's text, size, enabled state and a colour list built from the
 * item's font colour string. A read item's disabled title falls back to the gray colour.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.base.R;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.view.NewsItemTopBarView;

public class TopBarHelper {
    private static final boolean debug = com.airbnb.lottie.L.DBG;

    /**
     * The stub is inflated at most once. topBarId is then looked up in the holder's item view to
     * find the inflated bar.
     */
    private ViewStub topBarStub;
    private int topBarId;
    private NewsItemTopBarView topBarView;

    public TopBarHelper(ViewStub stub, int topBarId) {
        this.topBarStub = stub;
        this.topBarId = topBarId;
    }

    /**
     * item头部数据绑定
     */
    public void bindTopBar(ItemHolder holder, NewsItemModel data) {
        if (holder == null || data == null) {
            return;
        }
        // Any type other than 1 hides a bar that was already inflated. For such items the stub is
        // never inflated.
        if (data.feed_show_type != 1) {
            if (topBarView != null) {
                topBarView.setVisibility(View.GONE);
            }
        } else {
            if (topBarView == null && topBarStub != null) {

                // A ViewStub can inflate only once. The topBarView null check above keeps this
                // from running a second time.
                topBarStub.inflate();
                topBarView = holder.getItemView().findViewById(topBarId);

                topBarView.setListener(new NewsItemTopBarView.ActionListener() {
                    @Override
                    public void onUserClick() {
                        // Reads the holder's data at click time instead of capturing it, so a
                        // recycled card reports the item bound now.
                        NewsItemModel data = holder.getItemData();
                        FeedNavigator.reportItemExtra(holder, data, 1, 708, false);
                    }

                    @Override
                    public void onFollowClick() {
                        NewsItemModel data = holder.getItemData();
                        FeedNavigator.reportItemExtra(holder, data, 1, 707, true);
                    }
                });
            }
            if (topBarView != null) {
                topBarView.bindModel(data);
                topBarView.setVisibility(View.VISIBLE);
                // Exposure is reported on every bind that shows the bar.
                FeedNavigator.reportItemExtra(holder, data, 6, 603, false);
            }
        }
        if (topBarView != null) {
            // Padding is 15dp left and right and 8dp at the bottom. It is reapplied on each bind,
            // even when the bar is hidden.
            topBarView.setPadding(ScreenUtil.dip2px(15f), ScreenUtil.dip2px(0f), ScreenUtil.dip2px(15f), ScreenUtil.dip2px(8f));
        }
    }


    public boolean isTopBarVisible() {
        return topBarView != null && topBarView.getVisibility() == View.VISIBLE;
    }

    public void setTitle(ItemHolder host, TextView titleView, NewsItemModel data) {
        initTitle2(host, titleView, data);
    }

    public static void initTitle2(ItemHolder host, TextView titleView, NewsItemModel data) {
        titleView.setText(data.getTitle());
        // A null or NaN size keeps the TextView's current size. Otherwise the size is applied in
        // dip units.
        Float textSize = host.getPageProvider().getTitleSize();
        if (textSize != null && !textSize.isNaN()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        // A read item disables the title. With the colour list below, a disabled title matches
        // only the empty state set, so it shows the gray normal colour instead of the item's
        // colour.
        titleView.setEnabled(!data.isRead());
        // Any failure while resolving the colour is swallowed, and the title keeps its previous
        // text colour.
        try {
            if (debug) {
                Log.d("TopBarHelper", "initTitle() getFontColor== " + data.getFontColor());
            }

            // 标题字体颜色
            ColorStateList fontColorStateList = TopBarHelper.getTitleColor2(data.getFontColor());
            if (fontColorStateList != null) {
                titleView.setTextColor(fontColorStateList);
            }

        } catch (Exception e) {
            if (debug) {
                Log.e("TopBarHelper", "initTitle() Error: ", e);
            }
        }
    }

    @Nullable
    public static ColorStateList getTitleColor2(String titleColor) {
        if (debug) {
            Log.d("TopBarHelper", "getTitleColor() titleColor== " + titleColor);
        }
        // Only non-empty strings that start with '#' are parsed. Color.parseColor throws on a
        // malformed value, which is caught here and turns into a null result.
        if (isHexColor(titleColor)) {
            try {
                @ColorInt int titleColorInt = Color.parseColor(titleColor);
                @ColorInt int normalColorInt = App.get().getResources().getColor(R.color.textGray);
                return createColorStateList(normalColorInt, titleColorInt);
            } catch (Exception e) {
                if (debug) Log.w("TopBarHelper", "getTitleColor() Error: ", e);
            }
        }
        return null;
    }

    private static boolean isHexColor(String color) {
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            return true;
        }
        return false;
    }

    // normalColor：按下状态和默认状态下的标题颜色，pressedColor：可用状态下的标题颜色
    private static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        int[] colors = new int[]{normalColor, pressedColor, normalColor};
        int[][] states = new int[3][];
        // 按下状态
        states[0] = new int[]{android.R.attr.state_pressed};
        // 正常状态
        states[1] = new int[]{android.R.attr.state_enabled};
        // 默认状态
        states[2] = new int[]{};

        return new ColorStateList(states, colors);
    }
}
