/*
 * A horizontal strip of recommended videos inside a feed item. It inflates a layout holding a
 * RecyclerView, fills it through a VideoRecommendAdapter, and scrolls so the video at the item's
 * play position sits near the middle of the screen. setRecommendItem hands the news item to the
 * adapter and then repositions. refreshPlayPosition can be called again later to re-center. Mostly
 * sideways drags ask the parent not to intercept touches, so swiping the list does not switch the
 * surrounding fragment.
 */
package com.zenlarex.cydarex.content.feed.videos;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.videoplayer.core.IMediaPlayerListener;

public class VideoRecommendScrollView extends LinearLayout {

    private RecyclerView recyclerView;
    private float downX;
    private float downY;

    /**
     * Set once a sideways move in the current gesture has asked the parent to stop intercepting,
     * so the request is sent at most once per gesture. It is cleared on up or cancel.
     */
    private boolean intercepting;

    private NewsItemModel recommendItem;

    private VideoRecommendAdapter adapter;



    public VideoRecommendScrollView(Context context) {
        this(context, null);
    }

    public VideoRecommendScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecommendScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_recommend_video_list,this);
        recyclerView = findViewById(com.zenlarex.kuailaikan.news.R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves 10dp of space to the right of every item.
                outRect.set(0, 0, ScreenUtil.dp2px(10f), 0);
            }
        });
        adapter = new VideoRecommendAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
    }

    /**
     * 解决recyclerView嵌套fragment时，recyclerView左右滑动会触发fragment切换的问题
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts as sideways when its x distance from the down point exceeds its y
                // distance. Example: 30px across and 10px down qualifies. A mostly vertical move
                // leaves the parent free to intercept.
                if (Math.abs(downX - ev.getX()) > Math.abs(downY - ev.getY())) {
                    if (!intercepting) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        intercepting = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
        }
        // Every event is still passed on, so the list and its children keep receiving touches.
        return super.dispatchTouchEvent(ev);
    }

    public void setRecommendItem(NewsItemModel item, int position) {
        // An item without a recommended-videos list is ignored, and the previous item and scroll
        // stay as they were.
        if (item != null && item.getRecommendVideos() != null) {
            recommendItem = item;
            adapter.setNewsItem(item, position);
            refreshPlayPosition();
        }
    }

    public NewsItemModel getRecommendVideoItem() {
        return recommendItem;
    }

    public void refreshPlayPosition() {
        if (recommendItem != null && recommendItem.getRecommendVideos() != null) {
            scrollToPlayPosition(recommendItem, recommendItem.getRecommendVideos().size());
        }
    }

    /**
     * 将指定的当前正在播放的视频定位到recyclerView的中间
     */
    private void scrollToPlayPosition(NewsItemModel newsItem, int size) {
        int position = newsItem.getRecommendPlayPosition();
        // The jump brings the target view into the layout, so findViewByPosition can find it when
        // the posted centering runs.
        recyclerView.scrollToPosition(position);
        //已经是第一个或者是最后一个了
        if (position == 0 || position == size - 1) {
            return;
        }
        // Centering is posted so it runs after the layout that follows scrollToPosition.
        recyclerView.post(() -> centerPosition(position));
    }

    /**
     * 将指定的view定位到recyclerView的中间
     * @param position 需要定位的position
     */
    private void centerPosition(int position) {
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        // If the view is still not laid out, centering is skipped and the jump alone stands.
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // This is half the screen width, so centering aims at the middle of the screen, not the
        // RecyclerView's own bounds. Example: on a 1080px screen, a view whose left edge is at 700
        // and whose width is 300 has its center at 850, so the list scrolls by 850 - 540 = 310.
        int recyclerViewWidth = ScreenUtil.getScreenWidth(recyclerView.getContext()) / 2;
        int currentWidth = location[0] + view.getWidth() / 2;
        int distance = currentWidth - recyclerViewWidth;
        recyclerView.smoothScrollBy(distance, 0);
    }


    public void setRecommendVideosItemClickListener(OnRecommendVideoClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public IMediaPlayerListener getRecommendVideoPlayListener() {
        return adapter.getPlayerListener();
    }

    public void setPlayState(int state) {
        adapter.setPlayState(state);
    }

    /**
     * The host implements this and passes it to the adapter through
     * setRecommendVideosItemClickListener.
     */
    public interface OnRecommendVideoClickListener {
        /**
         * 相关视频的点击事件
         */
        void onItemClick(int position, int videoPosition);
    }
}
