/*
 * Builds the user-center screen: a title bar and a vertical list of three cells (a header with
 * coin amounts, an ad banner and a static function block) backed by UserCenterViewModel. onCreate
 * wires everything, starts the load, then observes the view model's LiveData. Amount changes
 * rebind the list. The other streams act as one-shot signals that open settings, route a URL,
 * launch a URI or fill the ad cell. The header cell reads the shared viewModel field only when
 * bound, so its text changes only after the adapter is notified. Each navigation and each page
 * display is reported through EventTracker.
 */
package com.zenlarex.cydarex.elder.ui.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.utils.TextUtil;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.LayoutBindingBase;
import com.zenlarex.kuailaikan.news.databinding.RecyclerTitleAltBinding;
import com.zenlarex.kuailaikan.news.databinding.UserCenterHeaderBinding;
import com.zenlarex.open.common.tracking.EventTracker;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.base.databinding.DataBindingAdapter;
import com.zenlarex.cydarex.elder.base.ui.BaseElderActivity;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;
import com.zenlarex.cydarex.elder.viewmodel.UserCenterViewModel;
import com.lanvitix.celladapter.CellAdapter;
import com.lanvitix.celladapter.cell.BaseCell;
import com.lanvitix.celladapter.cell.CellBinder;
import com.lanvitix.celladapter.cell.SimpleCell;
import com.lanvitix.celladapter.holder.CellViewHolder;

public class UserCenterActivity extends BaseElderActivity {

    /**
     * Holds the cells in the order added in onCreate: position 0 is the header, 1 the ad, 2 the
     * function block.
     */
    private CellAdapter cellAdapter;
    /**
     * The header cell reads this at bind time, so it is assigned in onCreate before any cell can
     * bind; the cell still guards against null.
     */
    private UserCenterViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerTitleAltBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_center);
        dataBinding.setLifecycleOwner(this);
        dataBinding.setViewModel(new ActivityFinisher(this));

        TitleBarViewModel titleBarViewModel = ViewModelProviders.of(this).get(TitleBarViewModel.class);
        titleBarViewModel.title.set(getResources().getString(R.string.user_center));
        dataBinding.setTitleBarViewModel(titleBarViewModel);

        cellAdapter = new CellAdapter();
        dataBinding.recyclerView.setAdapter(cellAdapter);
        dataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Activity-scoped, so a rotation returns the existing instance, though loadUserCenter
        // below still runs again.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);

        BaseCell headerCell = createHeaderCell();
        cellAdapter.addChild(headerCell);

        SimpleCell<IMultiAdObject> adObjectSimpleCell = createAdCell();
        cellAdapter.addChild(adObjectSimpleCell);

        cellAdapter.addChild(createFunctionCell());

        // Loading starts before the observers are attached; LiveData still delivers the latest
        // value to each observer once the activity is started, so an early result is not lost.
        viewModel.loadUserCenter();

        viewModel.amountLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String amount) {
                // The amount string is ignored here; rebinding makes the header re-read
                // viewModel.amount and historyAmount in bindViewHolder.
                cellAdapter.notifyDataSetChanged();
            }
        });

        viewModel.showFlagLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Any emission opens settings; the Boolean value, even false or null, is not
                // checked.
                Intent intent = new Intent(UserCenterActivity.this, SettingsActivity.class);
                startActivity(intent);
                new EventTracker.Builder()
                        .setPage("UserCenterActivity")
                        .setAction("onClick")
                        .setEvent("settings_btn_click")
                        .send();
            }
        });
        viewModel.amountUrlLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The emitted string goes to the router as-is, with no empty check, unlike the
                // appConfigLive branch below.
                Router.build(s).go(UserCenterActivity.this);
                new EventTracker.Builder()
                        .setPage("UserCenterActivity")
                        .setAction("onClick")
                        .setEvent("current_gold_btn_click")
                        .send();
            }
        });
        viewModel.appConfigLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A null or empty URI is ignored, so no intent is started and no click is tracked.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // The intent carries only data and no action, so the system picks whichever
                // activity resolves that URI.
                Intent intent = new Intent();
                intent.setData(Uri.parse(s));
                startActivity(intent);
                new EventTracker.Builder()
                        .setPage("UserCenterActivity")
                        .setAction("onClick")
                        .setEvent("feedback_btn_click")
                        .send();
            }
        });
        viewModel.adObjectLive.observe(this, new Observer<IMultiAdObject>() {
            @Override
            public void onChanged(@Nullable IMultiAdObject iMultiAdObject) {
                // Stores the ad on a cell that was created with null data; the binder below
                // attaches it to ad_container when the cell binds.
                adObjectSimpleCell.setData(iMultiAdObject);
            }
        });
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        // Content is not inset for system windows, so the layout may draw beneath the status bar.
        return new StatusBarConfig.StatusBarConfigBuilder()
                .setFitsSystemWindows(false).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from settings or a routed page counts as another
        // display.
        new EventTracker.Builder()
                .setPage("UserCenterActivity")
                .setAction("show")
                .setEvent("page_user_center_show")
                .send();
    }

    private BaseCell createHeaderCell() {
        return new DataBindingAdapter<UserCenterHeaderBinding>(R.layout.item_user_center_header) {
            @Override
            protected void bindData(UserCenterHeaderBinding dataBinding) {
                dataBinding.setViewModel(viewModel);
            }

            @Override
            protected void bindViewHolder(CellViewHolder holder) {
                super.bindViewHolder(holder);
                // An empty value leaves the view's current text; e.g. amount "120" with
                // historyAmount "" updates only tv_current_coin.
                if (viewModel != null && !TextUtils.isEmpty(viewModel.amount)) {
                    TextView tvCoin = holder.findView(R.id.tv_current_coin);
                    TextUtil.setText(UserCenterActivity.this, tvCoin, viewModel.amount);
                }
                if (viewModel != null && !TextUtils.isEmpty(viewModel.historyAmount)) {
                    TextView tvCoin = holder.findView(R.id.tv_total_gold);
                    TextUtil.setText(UserCenterActivity.this, tvCoin, viewModel.historyAmount);
                }
            }
        };
    }

    private SimpleCell<IMultiAdObject> createAdCell() {
        // Until adObjectLive supplies an ad, the binder receives null and leaves ad_container
        // untouched.
        return new SimpleCell<>(R.layout.item_user_center_ad_banner, null, new CellBinder<IMultiAdObject>() {
            @Override
            public void bind(CellViewHolder viewHolder, IMultiAdObject data) {
                if (data != null) {
                    data.bindView(viewHolder.findView(R.id.ad_container), new IMultiAdObject.ADEventListener() {

                        @Override
                        public void onADExposed() {

                        }

                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onAdClick() {

                        }
                    });
                }
            }
        });
    }

    private BaseCell createFunctionCell() {
        // Inflates a static layout; bindData sets no variables, so nothing in it depends on the
        // view model.
        return new DataBindingAdapter<LayoutBindingBase>(R.layout.item_user_center_function_be_dev) {
            @Override
            protected void bindData(LayoutBindingBase dataBinding) {

            }
        };
    }
}
