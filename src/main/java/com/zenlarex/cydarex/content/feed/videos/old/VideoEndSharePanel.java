/*
 * Builds the end-of-playback overlay for the video player, with a horizontal row of share buttons
 * and a replay button. The constructor inflates the layout into this view and wires the
 * RecyclerView and the replay click once. show() must then be called to store the URL, position
 * and replay listener and to build a fresh adapter from the share list. ShareAdapter binds each
 * ShareBtnItem to a ShareViewHolder and picks its icon by item id. The panel swallows every touch,
 * so taps never fall through to the player beneath.
 */
package com.zenlarex.cydarex.content.feed.videos.old;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.model.ShareBtnItem;

import java.util.List;

/**
 * 视频播放器 结束播放界面分享面板
 */

public class VideoEndSharePanel extends LinearLayout {

    RecyclerView recyclerView;
    List<ShareBtnItem> shareWays;
    String shareUrl;
    int position;

    /**
     * Set only by show(); until then a replay click does nothing.
     */
    ReplayListener replayListener;

    public VideoEndSharePanel(Context context) {
        this(context, null);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be attached to this view before initViews() runs, because findViewById
        // searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_video_end_share_panel, this, true);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives every share button fixed 27-pixel left and right gaps; these are raw
                // pixels, not dp, so the spacing varies with screen density.
                outRect.set(27, 0, 27, 0);
            }
        });
        findViewById(R.id.tv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a replay click that arrives before show() has been called.
                if (replayListener != null) replayListener.onReplay();
            }
        });
    }

    public void show(String url, int position, ReplayListener listener) {
        this.shareUrl = url;
        this.position = position;
        this.replayListener = listener;
        // Each call rebuilds the list and replaces the adapter, so calling show() again refreshes
        // the buttons rather than adding to them.
        shareWays = getShareWays();
        recyclerView.setAdapter(new ShareAdapter(getContext(), shareWays));
    }

    private List<ShareBtnItem> getShareWays() {
        // A fixed JSON array with two entries, ids 1 and 2, both with is_show set to 1.
        String json = "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1},{\"id\":2,\"name\":\"微信好友\",\"is_show\":1}]";
        List<ShareBtnItem> list = JSONUtils.parseList(json, ShareBtnItem.class);
        // Walks backwards so that removing an item does not shift the indexes still to be visited;
        // a forward loop would skip the entry after each removal.
        for (int i = list.size() - 1; i >= 0; i--) {
            // Drops hidden entries and any entry with id 5; with the fixed list above, both
            // entries survive.
            if (list.get(i).isShow != 1 || list.get(i).id == 5) {
                list.remove(i);
            }
        }
        return list;
    }

    class ShareAdapter extends RecyclerView.Adapter {
        List<ShareBtnItem> shares;
        Context context;
        LayoutInflater inflater;
        SparseIntArray iconResIds;

        ShareAdapter(Context context, List<ShareBtnItem> shares) {
            this.context = context;
            this.shares = shares;
            this.inflater = LayoutInflater.from(context);
            // Only ids 1 and 2 get icons; SparseIntArray.get returns 0 for any other id, and that
            // 0 is then passed to setImageResource.
            iconResIds = new SparseIntArray(shares.size());
            iconResIds.put(1, R.mipmap.icon_share_timeline);
            iconResIds.put(2, R.mipmap.icon_share_wx);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShareViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return shares.size();
        }

        public ShareViewHolder inflateItem(ViewGroup parent, int viewType) {
            return new ShareViewHolder(inflater.inflate(com.norvarel.feed.news.R.layout.item_video_end_share_panel, parent, false));
        }

        public void bindItem(ShareViewHolder holder, int position) {
            final ShareBtnItem item = shares.get(position);
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.icon.setImageResource(iconResIds.get(item.id));
            holder.nameView.setText(item.name);
        }
    }


    class ShareViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView nameView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(com.norvarel.feed.news.R.id.ll_share_container);
            icon = (ImageView) itemView.findViewById(com.norvarel.feed.news.R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(com.norvarel.feed.news.R.id.tv_name);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch on the panel, including touches outside the buttons,
        // so nothing reaches the views underneath.
        return true;
    }

    public interface ReplayListener {
        void onReplay();
    }
}
