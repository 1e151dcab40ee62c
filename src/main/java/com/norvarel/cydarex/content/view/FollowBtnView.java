/*
 * Provides a follow button that inflates one of two layouts according to a style attribute. Each
 * click is passed to a registered listener together with the member id, source and tracking id
 * held by the view. The view only forwards the click and takes no follow action of its own.
 */
package com.norvarel.cydarex.content.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norvarel.feed.news.R;
import com.norvarel.qkui.view.QkTextView;

public class FollowBtnView extends FrameLayout implements View.OnClickListener {

    private QkTextView followButton;
    private ProgressBar progressBar;

    private OnFollowListener followListener;

    /**
     * These three values are passed to the listener as they stand, and they are null until
     * assigned.
     */
    private String followMemberId;
    private String followSource;
    private String followTrackingId;
    private int styleType;//用户关注按钮区分不同类型

    public void setOnFollowListener(OnFollowListener listener) {
        this.followListener = listener;
    }


    public FollowBtnView(@NonNull Context context) {
        this(context, null);
    }

    public FollowBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //根据布局属性对FollowBtnView定制
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowBtnView);
        // A value of 1 selects the style_1 layout; 0, the default, and every other value use the
        // standard layout.
        styleType = typedArray.getInt(R.styleable.FollowBtnView_style, 0);
        if (styleType == 1) {
            LayoutInflater.from(context).inflate(R.layout.view_follow_btn_style_1, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_follow_btn, this, true);
        }
        // The view lookups must come after inflation, because the child views exist only once the
        // layout has been added.
        initViews();
        bindListeners();
        // The array is recycled only after the style value has been read.
        typedArray.recycle();
    }

    private void initViews() {
        followButton = findViewById(R.id.follow_btn);
        progressBar = findViewById(R.id.follow_progress_bar);
    }

    private void bindListeners() {
        followButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.follow_btn) {
            // With no listener registered, a click is ignored.
            if (followListener != null) {
                followListener.onFollow(followMemberId, followSource, followTrackingId);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by the owner to act on a click; it receives the three values stored in the view.
     */
    public interface OnFollowListener {

        void onFollow(String followMemberId, String followSource, String followTrackingId);

    }
}
