/*
 * Manages an optional top bar for a feed item and offers static helpers for the title text and
 * title colour. bindTopBar inflates the bar from its ViewStub the first time an item with
 * feed_show_type 1 is bound, then fills and shows it and reports an action. Other items hide the
 * bar if it exists. The inflated view is kept, so later binds reuse it, and isTopBarShown reports
 * whether it is visible now. parseTitleColor turns a '#' colour string into a state list whose
 * enabled colour is the parsed one. This works together with applyTitleText, which disables the
 * titles of read items.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.NewsItemTopBarView;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class TopBarHelper
{
    private ViewStub topBarStub;
    private int topBarViewId;
    private NewsItemTopBarView topBarView;

    private static final boolean debugEnabled = com.airbnb.lottie.L.DBG;

    public TopBarHelper(ViewStub topBarStub, int topBarViewId)
    {
        this.topBarStub = topBarStub;
        this.topBarViewId = topBarViewId;
    }

    public void bindTopBar(final FeedItemHolder holder, final NewsItemModel model)
    {
        if (holder == null || model == null)
        {
            return;
        }
        // Any feed_show_type other than 1 hides a bar that already exists. If none was inflated
        // yet, nothing is created.
        if (model.feed_show_type != 1)
        {
            if (topBarView != null)
            {
                topBarView.setVisibility(View.GONE);
            }
        }
        else
        {
            // A ViewStub can be inflated only once and leaves the layout afterwards, so the bar is
            // looked up by topBarViewId and kept in topBarView.
            if (topBarView == null && topBarStub != null)
            {
                topBarStub.inflate();
                topBarView = (NewsItemTopBarView) holder.getItemView().findViewById(topBarViewId);
                topBarView.setListener(new NewsItemTopBarView.OnTopBarClickListener()
                {
                    @Override
                    public void onProfileClick()
                    {
                        // The listener is created once and kept for later binds, so it reads the
                        // holder's current data at click time, not the model from this bind.
                        final NewsItemModel model = holder.getItemData();
                        FeedItemHelper.reportItemAction(holder, model, 1, 708, false);
                    }

                    @Override
                    public void onFollowClick()
                    {
                        final NewsItemModel model = holder.getItemData();
                        FeedItemHelper.reportItemAction(holder, model, 1, 707, true);
                    }
                });
            }
            // This also covers the case where no stub was given and nothing was inflated.
            if (topBarView != null)
            {
                topBarView.setData(model);
                topBarView.setVisibility(View.VISIBLE);
                // This report runs on every bind that shows the bar.
                FeedItemHelper.reportItemAction(holder, model, 6, 603, false);
            }
        }

        if (topBarView != null)
        {
            // Padding is set on each bind while the view exists, even right after it was hidden.
            topBarView.setPadding(ScreenUtil.dp2px(15.0f), ScreenUtil.dp2px(0.0f), ScreenUtil.dp2px(15.0f), ScreenUtil.dp2px(8.0f));
        }
    }

    public boolean isTopBarShown()
    {
        return topBarView != null && topBarView.getVisibility() == View.VISIBLE;
    }

    public void bindTitle(FeedItemHolder holder, TextView titleView, NewsItemModel model)
    {
        applyTitleText(holder, titleView, model);
    }


    public static void applyTitleText(FeedItemHolder holder, TextView titleView, NewsItemModel model)
    {
        titleView.setText(model.getTitle());
        // Read items get a disabled title, which selects the last, stateless entry of a list from
        // parseTitleColor.
        titleView.setEnabled(!model.isRead());
    }

    @Nullable
    public static ColorStateList parseTitleColor(String titleColor)
    {
        if (debugEnabled)
        {
            Log.d("TopBarHelper", "getTitleColor() titleColor== " + titleColor);
        }

        // Only strings that start with '#' are parsed. Anything else, including null or empty,
        // returns null.
        if (isHexColor(titleColor))
        {
            try
            {
                // Color.parseColor throws IllegalArgumentException for a malformed value such as
                // '#12'. The catch below handles it, so the method returns null.
                int color = Color.parseColor(titleColor);
                return createColorStateList(App.get().getResources().getColor(R.color.textGray), color);
            }
            catch (Exception e)
            {
                if (debugEnabled)
                {
                    Log.w("TopBarHelper", "getTitleColor() Error: ", e);
                }
            }
        }

        return null;
    }

    private static boolean isHexColor(String titleColor)
    {
        return !TextUtils.isEmpty(titleColor) && titleColor.startsWith("#");
    }

    private static ColorStateList createColorStateList(int normal, int press)
    {
        // A state list uses the first entry whose states match. Pressed gets normal, an enabled
        // view that is not pressed gets press, and any other view, such as a disabled one, gets
        // normal. For example, '#FF0000' shows red on an unread title and textGray when pressed or
        // read.
        int[] colors = new int[]{normal, press, normal};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

}
