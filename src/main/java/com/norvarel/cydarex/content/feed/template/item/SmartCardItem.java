/*
 * Shows a card that SmartCardView renders from the item's source type, id and converted detail
 * data, and opens the item when the card is tapped briefly. Taps are detected in onTouch rather
 * than by a click listener: ACTION_DOWN records the time, and an ACTION_UP within 500 ms calls
 * findActivity. findActivity opens the item only when a model is bound and its land link is not
 * empty.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.smartcard.SmartCardView;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.ContentUtils;

public class SmartCardItem extends FeedItemHolder implements View.OnTouchListener
{
    private SmartCardView smartCardView;
    private NewsItemModel newsItem;
    private long lastTouchTime;

    public SmartCardItem(LayoutInflater inflater, ViewGroup viewGroup, int viewType)
    {
        super(viewGroup, inflater.inflate(R.layout.layout_smartcard, viewGroup, false), viewType);

        smartCardView = (SmartCardView) getItemView().findViewById(R.id.smart_card);
        smartCardView.setOnTouchListener(this);
    }

    @Override
    protected void onBindData(NewsItemModel model, int position)
    {
        // A null model returns early and keeps the previously stored item for taps.
        if (model == null)
        {
            return;
        }
        newsItem = model;

        // The numeric source type is passed to the card as a string type.
        final String smartType = String.valueOf(model.getSourceType());
        smartCardView.loadCard(smartType, model.getId(), ContentUtils.transDetailData(model.getDetail()));
    }

    private void findActivity(View view)
    {
        if (newsItem == null || TextUtils.isEmpty(newsItem.getLandLink()))
        {
            return;
        }
        FeedItemHelper.openItem(this, newsItem);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // a short press counts as a click
                if (System.currentTimeMillis() - lastTouchTime < 500)
                {
                    // Resetting to 0 means a second ACTION_UP without a new ACTION_DOWN lands far
                    // past 500 ms and opens nothing.
                    lastTouchTime = 0L;
                    findActivity(view);
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the card view's own touch handling still
        // runs.
        return false;
    }
}
