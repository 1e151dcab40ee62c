/*
 * Shows a RecyclerView of three cells (a header, an ad banner and a function area) fed by a
 * UserCenterViewModel. onCreate reads a title-removal flag from the arguments, and onCreateView
 * applies it after inflating the layout. onCreateView creates the adapter and cells, asks the view
 * model to load data and observes its LiveData. A data change refreshes the whole list; settings,
 * route and feedback events open a screen and send a click report; an ad object goes into the
 * banner cell. The header cell reads coin and gold text from the view model each time it binds.
 */
package com.zenlarex.cydarex.elder.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.utils.TextViewUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.FunctionDevItemBinding;
import com.zenlarex.kuailaikan.news.databinding.UserCenterHeaderBinding;
import com.zenlarex.kuailaikan.news.databinding.FragmentUserCenterBinding;
import com.zenlarex.open.common.report.EventReport;
import com.zenlarex.cydarex.elder.base.cell.ElderCell;
import com.zenlarex.cydarex.elder.base.ui.BaseElderFragment;
import com.zenlarex.cydarex.elder.ui.activity.SettingsActivity;
import com.zenlarex.cydarex.elder.viewmodel.UserCenterViewModel;
import com.zenlarex.cydarex.utils.PureVersionUtils;
import com.lanvitix.celladapter.cell.Cell;
import com.lanvitix.celladapter.cell.DataCell;
import com.lanvitix.celladapter.cell.ViewBinder;
import com.lanvitix.celladapter.CellAdapter;

/**
 * 我的Fragment
 */
public class UserCenterFragment extends BaseElderFragment {

    /**
     * Obtained in onCreateView and shared with the header cell, whose bind methods read it; it is
     * null before onCreateView runs.
     */
    private UserCenterViewModel viewModel;
    /**
     * Holds the three cells in the order they were added; notifyDataSetChanged on it rebinds them
     * all when the view model reports a change.
     */
    private CellAdapter adapter;

    /**
     * Set from the "remove_title" argument in onCreate; stays false when no arguments were given.
     */
    private boolean removeTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was created without arguments, so the flag
        // keeps its default of false.
        Bundle args = getArguments();
        if (args != null) {
            removeTitle = args.getBoolean("remove_title");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentUserCenterBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_center, container, false);
        // Binding expressions that use LiveData need a lifecycle owner before they can update the
        // inflated views.
        binding.setLifecycleOwner(this);

        adapter = new CellAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 按参数去掉标题
        if (removeTitle) {
            // The title view is removed from the root group rather than hidden, so it takes no
            // space in the layout.
            ViewGroup rootView = (ViewGroup) binding.getRoot();
            View tvTitle = rootView.findViewById(R.id.tv_title_fragment);
            rootView.removeView(tvTitle);
        }

        // The view model is scoped to this fragment, so a re-created view reuses the same instance
        // and its loaded state.
        viewModel = ViewModelProviders.of(this)
                .get(UserCenterViewModel.class);

        // Cells are added in display order: header, ad banner, function area.
        adapter.addCell(createHeaderCell());
        // Kept in a final local so the ad observer below can hand it new data.
        final DataCell<IMultiAdObject> adBannerCell = createAdBannerCell();
        adapter.addCell(adBannerCell);
        adapter.addCell(createFunctionCell());

        // Loading starts before the observers are registered; LiveData delivers its latest value
        // to an observer once it becomes active, so an early result is not lost.
        viewModel.loadData();

        // Observers are tied to the view lifecycle, so they are removed with the view and not
        // stacked up when onCreateView runs again.
        viewModel.dataChanged.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The string value is ignored; any change rebinds every cell, which is how the
                // header picks up new coin and gold text.
                adapter.notifyDataSetChanged();
            }
        });

        // The Boolean payload is ignored; each emission opens settings and sends one click report.
        viewModel.settingsClick.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent);
                new EventReport.Builder()
                        .page("UserCenterFragment")
                        .action("onClick")
                        .event("settings_btn_click")
                        .report();
            }
        });

        viewModel.routeLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String route) {
                // The emitted route string is handed to the router as is, and the report names
                // this a gold-button click.
                Router.build(route).go(getContext());
                new EventReport.Builder()
                        .page("UserCenterFragment")
                        .action("onClick")
                        .event("current_gold_btn_click")
                        .report();
            }
        });

        viewModel.feedbackUrl.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                // Null or empty URLs are skipped, so no intent is started and no click is
                // reported.
                if (TextUtils.isEmpty(url)) return;

                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                startActivity(intent);
                new EventReport.Builder()
                        .page("UserCenterFragment")
                        .action("onClick")
                        .event("feedback_btn_click")
                        .report();
            }
        });

        viewModel.adLiveData.observe(getViewLifecycleOwner(), new Observer<IMultiAdObject>() {
            @Override
            public void onChanged(@Nullable IMultiAdObject object) {
                adBannerCell.setData(object);
            }
        });

        return binding.getRoot();
    }

    /**
     * 纯净版下隐藏头部的部分入口
     *
     * @param headerBinding 头部的binding
     */
    private void hideUnusedHeaderViews(UserCenterHeaderBinding headerBinding) {
        // Only the pure version hides these entries; otherwise the header keeps the visibility set
        // in its layout.
        if (PureVersionUtils.isPureVersion()) {
            headerBinding.vipEntry.setVisibility(View.GONE);

            headerBinding.signInEntry.setVisibility(View.GONE);
            headerBinding.inviteEntry.setVisibility(View.GONE);
            headerBinding.taskEntry.setVisibility(View.GONE);
            headerBinding.bannerView.setVisibility(View.GONE);



            headerBinding.helpEntry.setVisibility(View.GONE);
            headerBinding.aboutEntry.setVisibility(View.GONE);
            headerBinding.shareEntry.setVisibility(View.GONE);

            headerBinding.shareEntry.setVisibility(View.GONE);
        }
    }

    /**
     * onBindBinding hides pure-version entries and attaches the view model, then onBindViewHolder
     * writes the coin and gold text.
     */
    private Cell createHeaderCell() {
        return new ElderCell<UserCenterHeaderBinding>(R.layout.item_user_center_header) {
            @Override
            protected void onBindBinding(UserCenterHeaderBinding headerBinding) {
                hideUnusedHeaderViews(headerBinding);
                headerBinding.setViewModel(viewModel);
            }

            @Override
            protected void onBindViewHolder(com.lanvitix.celladapter.holder.ViewHolder viewHolder) {
                super.onBindViewHolder(viewHolder);

                // Each text is written only when the view model exists and the text is non-empty,
                // so a blank value leaves whatever the view already showed.
                if (viewModel != null && !TextUtils.isEmpty(viewModel.coinText)) {
                    TextView tvCoin = (TextView) viewHolder.getView(R.id.tv_current_coin);
                    TextViewUtils.setText(getContext(), tvCoin, viewModel.coinText);
                }

                if (viewModel != null && !TextUtils.isEmpty(viewModel.goldText)) {
                    TextView tvGold = (TextView) viewHolder.getView(R.id.tv_total_gold);
                    TextViewUtils.setText(getContext(), tvGold, viewModel.goldText);
                }
            }
        };
    }

    private DataCell<IMultiAdObject> createAdBannerCell() {
        // Starts with null data; the ad observer in onCreateView supplies the ad object later.
        return new DataCell<>(R.layout.item_user_center_ad_banner, null, new ViewBinder<IMultiAdObject>() {
            @Override
            public void onBind(com.lanvitix.celladapter.holder.ViewHolder holder, final IMultiAdObject adObject) {
                // With no ad yet, nothing is bound into the ad container.
                if (adObject != null) {
                    // The ad object renders itself into the ad_container view and reports click,
                    // exposure and failure through this listener.
                    adObject.bindView((ViewGroup) holder.getView(R.id.ad_container), new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdClick() {
                        }

                        @Override
                        public void onADExposed() {
                        }

                        @Override
                        public void onAdFailed(String reason) {
                        }
                    });
                }
            }
        });
    }

    /**
     * The function cell only inflates its layout; its binding hook sets nothing.
     */
    private Cell createFunctionCell() {
        return new ElderCell<FunctionDevItemBinding>(R.layout.item_user_center_function_be_dev) {
            @Override
            protected void onBindBinding(FunctionDevItemBinding binding) {

            }
        };
    }
}
