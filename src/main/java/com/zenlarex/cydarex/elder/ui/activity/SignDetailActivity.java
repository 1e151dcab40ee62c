/*
 * Shows the sign-in detail page from a JSON string passed by start. onCreate sets the plugin flag,
 * inflates the layout, finds the views and attaches a five-column SignAdapter grid. It then parses
 * the JSON into SignDetailInfo and fills the streak line, the extra reward text and the adapter. A
 * page-show tracking event is sent before parsing.
 */
package com.zenlarex.cydarex.elder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.tracking.EventTracker;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.elder.model.SignDetailInfo;
import com.zenlarex.cydarex.elder.sign.SignAdapter;

/**
 * 签到详情页
 */
public class SignDetailActivity extends BaseActivity {
    /**
     * Key under which start stores the raw JSON and loadSignDetail reads it back.
     */
    private static final String KEY_SIGN_INFO = "KEY_SIGN_INFO";
    private SignDetailInfo signInfo;

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView signedInfoView;
    private TextView extraRewardView;

    private SignAdapter adapter;

    public static void start(Context context, String signDetailData) {
        Intent intent = new Intent(context, SignDetailActivity.class);
        intent.putExtra(KEY_SIGN_INFO, signDetailData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while BaseActivity's onCreate
        // runs.
        mFromPluginActivity = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskcenter_activity_detail);

        initViews();
        loadSignDetail();
    }

    private void loadSignDetail() {
        new EventTracker.Builder().setEvent("signdetail_page_show").send();

        // The string is parsed on every creation, since the data lives only in the intent extra
        // and not in saved state.
        signInfo = JSONUtils.fromJson(getIntent().getStringExtra(KEY_SIGN_INFO), SignDetailInfo.class);
        bindData();
    }

    private void initViews() {
        // The title and status bar views use ids from other modules' R classes, so the inflated
        // layout must contain views with those ids.
        titleView = (TextView) findViewById(com.norvarel.open.biz.login.ui.R.id.text_title);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_sign_detail);
        signedInfoView = (TextView) findViewById(R.id.tv_signed_info);
        extraRewardView = (TextView) findViewById(R.id.tv_extra_reward);

        titleView.setText(getResources().getString(R.string.tc_sign_detail_title));

        adapter = new SignAdapter(this);
        // Five columns mean cells wrap after every fifth item; for example, 30 daily cells fill
        // six rows.
        GridLayoutManager rcvSignRecordLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(rcvSignRecordLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);

        // Pads the status_bar view by the status bar height, which pairs with fitsSystemWindows
        // being off in getStatusBarConfig.
        StatusBarUtils.addStatusBarHeightPadding(AppContextHolder.AppContextWrapper.getWrapper(), findViewById(com.norvarel.open.qu.upload.R.id.status_bar));
    }

    private void bindData() {
        // If parsing yields null, the views keep their layout defaults and the adapter gets no
        // data.
        if (signInfo == null) return;

        int continuation = signInfo.getContinuation();
        int tomorrowAmount = signInfo.getTomorrowAmount();

        // %1$s takes continuation and %2$s takes tomorrowAmount, both in #FF722D. &#160; is a
        // non-breaking space. With 3 and 20, 3 fills the first orange span and 20 the second.
        signedInfoView.setText(Html.fromHtml(String.format("已连续签到<font color='#FF722D'>%1$s</font>天/30天&#160;明日签到得<font color='#FF722D'>%2$s</font>金币", continuation, tomorrowAmount)));

        String extraRewardStr = getString(R.string.tc_sign_extra_reward);
        extraRewardView.setText(extraRewardStr);

        adapter.setSignDetailInfo(signInfo);
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.StatusBarConfigBuilder().setFitsSystemWindows(false).build();
    }

    @Override
    public int getLayoutView() {
        return 0;
    }

    @Override
    public int setCurrentPageCmd() {
        return -1;
    }
}
