/*
 * Panel view that inflates its own layout and lays out a horizontal RecyclerView with fixed side
 * gaps between items. Taps on the replay view go to an optional OnReplayListener. Every touch on
 * the panel is consumed, so views beneath it never get one.
 */
package com.norvarel.cydarex.content.feed.videos.old;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.feed.news.R;

public class VideoEndSharePanel extends LinearLayout {

    RecyclerView recyclerView;

    /**
     * May stay null, and the click handler checks for that before calling it. The field is
     * package-private and no method here assigns it, so code in this package sets it directly.
     */
    OnReplayListener replayListener;

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_video_end_share_panel, this, true);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 27 pixels on the left and right of every item, so two neighbouring items
                // sit 54 pixels apart. These are raw pixels, not density-scaled values.
                outRect.set(27, 0, 27, 0);
            }
        });

        findViewById(R.id.tv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replayListener != null) {
                    replayListener.onReplay();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费触摸事件，不让事件穿透到下层
        return true;
    }

    public interface OnReplayListener {

        void onReplay();

    }

}
