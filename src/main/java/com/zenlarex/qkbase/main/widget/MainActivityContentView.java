/*
 * Builds the main screen's views in code rather than from XML, so every constructor runs the same
 * initViews. From bottom to top the views are a full-size content frame, a 66 dp bottom bar
 * aligned to the parent's bottom edge, a 1 px divider placed above the bar, and a second full-size
 * frame added last. Each view gets a resource id so other code can find it, and the bottom bar and
 * divider also stay reachable through public fields.
 */
package com.zenlarex.qkbase.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.utils.DensityUtil;
import com.zenlarex.kuailaikan.news.R;

public class MainActivityContentView extends RelativeLayout {

    public FrameLayout fragmentContainer;
    public BottomBarLayout bottomBar;
    public View divider;

    public MainActivityContentView(Context context) {
        super(context);
        initViews(context);
    }

    public MainActivityContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainActivityContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Turning off clipping lets child views draw beyond their own bounds instead of being cut
        // at the edge.
        setClipChildren(false);

        // 1.容器
        fragmentContainer = new FrameLayout(context);
        fragmentContainer.setId(R.id.amain_fragment_container);
        // The 66 dp bottom padding matches the bottom bar's height, so content in this frame ends
        // above the bar instead of under it.
        fragmentContainer.setPadding(0, 0, 0, DensityUtil.dp2px(context, 66));
        LayoutParams fpl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(fragmentContainer, fpl);

        // 2.底部导航
        bottomBar = new BottomBarLayout(context);
        bottomBar.setId(R.id.amain_view_bottom);
        bottomBar.setClipChildren(false);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxInt(context, 66F));
        // ALIGN_PARENT_BOTTOM pins the bar to the bottom edge, and the bar overlaps the content
        // frame's padded area.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, lp);

        // 3.底部导航线
        divider = new View(context);
        divider.setId(R.id.short_video_divider);
        divider.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // The divider starts hidden, and its ABOVE rule refers to the bar's id, so the bar must
        // keep that id for the divider to be placed correctly.
        divider.setVisibility(GONE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.addRule(ABOVE, R.id.amain_view_bottom);
        addView(divider, params);

        // fragment容器
        FrameLayout flFragmentContainer = new FrameLayout(getContext());
        flFragmentContainer.setId(R.id.fl_fragment_container);
        FrameLayout.LayoutParams fragmentContainerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(flFragmentContainer, fragmentContainerParam);
    }
}
