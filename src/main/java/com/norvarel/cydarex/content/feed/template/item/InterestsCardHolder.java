/*
 * Shows an interest picker card: a four-column grid of interest tabs that the user toggles, plus a
 * done button. Each bind creates a new InterestTabAdapter over the model's getRealDatas() list and
 * reports event 701. Its listener restyles the done button after each toggle, and after a refresh
 * it reports 701 again. The done button commits the selection through the page provider, and only
 * when data.existInterest() is true; otherwise it shows a toast.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.qkui.view.QkTextView;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.model.InterestModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.GridSpacingItemDecoration;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.utils.DensityUtils;
import com.norvarel.cydarex.widgets.centerDrawable.CenterDrawableTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestsCardHolder extends FeedItemHolder {

    private RecyclerView interestList;

    /**
     * Holds the list it was given, not a copy, and toggles selection directly on the InterestModel
     * objects in it.
     */
    private static class InterestTabAdapter extends RecyclerView.Adapter {

        private List<InterestModel> interests;
        private NewsItemModel model;
        private LayoutInflater inflater;

        private OnTabChangeListener listener;

        public void setListener(OnTabChangeListener listener) {
            this.listener = listener;
        }

        public InterestTabAdapter(NewsItemModel model, List<InterestModel> interests, Context context) {
            this.model = model;
            this.interests = interests;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createTabHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindTab((InterestTabHolder) viewHolder, i);
        }

        @NonNull
        public InterestTabHolder createTabHolder(@NonNull ViewGroup viewGroup, int i) {
            return new InterestTabHolder(inflater.inflate(R.layout.item_interest_tab, viewGroup, false));
        }

        /**
         * Returns quietly for an empty list, an index past the end or a null entry. An interest
         * with id 1000 is drawn as the refresh tab instead of a text tab; every other interest
         * shows its name, with the selected style and check icon when isSelected() is true.
         */
        public void bindTab(@NonNull InterestTabHolder interestTabHolder, int i) {
            if (interests == null || interests.isEmpty()) {
                return;
            }
            if (i >= interests.size()) {
                return;
            }
            InterestModel interest = interests.get(i);
            if (interest == null) {
                return;
            }
            if (interest.getId() == 1000) {
                interestTabHolder.refreshTab.setVisibility(View.VISIBLE);
                interestTabHolder.tabText.setVisibility(View.GONE);
            } else {
                interestTabHolder.tabText.setVisibility(View.VISIBLE);
                interestTabHolder.refreshTab.setVisibility(View.GONE);

                interestTabHolder.tabText.setText(interest.getName());
                if (interest.isSelected()) {
                    interestTabHolder.tabText.setTextColor(ContextCompat.getColor(App.get(), R.color.color_00C882));
                    interestTabHolder.tabText.setBackgroundResource(R.drawable.corner_4_00c882_bg_stroke_);
                    interestTabHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    interestTabHolder.tabText.setTextColor(ContextCompat.getColor(App.get(), R.color.color_313332));
                    interestTabHolder.tabText.setBackgroundResource(R.drawable.corner_4_white_bg);
                    interestTabHolder.selectedIcon.setVisibility(View.GONE);
                }
            }
            // Both listeners are set again on every bind, so a recycled tab holder acts on the
            // interest at its current position.
            interestTabHolder.refreshTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replaces the adapter contents with the model's current getRealDatas() result
                    // and redraws the grid. The onRefresh callback and the 703 report with the new
                    // word package run only when a listener is set.
                    List<InterestModel> realDatas = model.getRealDatas();
                    interests.clear();
                    interests.addAll(realDatas);
                    notifyDataSetChanged();
                    if (null != listener) {
                        listener.onRefresh(realDatas);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("wordpkg", model.getKVInterests(interests));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventReport.reportFullEvent(
                                1001,
                                1,
                                703,
                                String.valueOf(model.getCid()),
                                null,
                                jsonObject.toString()
                        );
                    }
                }
            });
            interestTabHolder.tabText.setOnClickListener(view -> onTabClick(interest, view));
        }

        /**
         * Flips the selection and redraws every tab, then lets the listener restyle the done
         * button. A tab that was unselected is reported with event 702 and option 1; one that was
         * selected is reported with option 0.
         */
        private void onTabClick(InterestModel interest, View view) {
            interest.setSelected(!interest.isSelected());
            notifyDataSetChanged();
            if (null != listener) {
                listener.onSelectionChanged();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("word", interest.getName());
                jsonObject.putOpt("option", interest.isSelected() ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReport.reportFullEvent(
                    1001,
                    1,
                    702,
                    model.getCid(),
                    null,
                    jsonObject.toString()
            );
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, which matches the early returns in bindTab.
            return interests == null || interests.isEmpty() ? 0 : interests.size();
        }

        /**
         * onSelectionChanged fires after each tab toggle, and onRefresh fires with the new list
         * after the refresh tab is pressed.
         */
        public interface OnTabChangeListener {
            void onSelectionChanged();

            void onRefresh(List<InterestModel> newInterests);
        }
    }

    public static class InterestTabHolder extends RecyclerView.ViewHolder {

        private QkTextView tabText;
        private CenterDrawableTextView refreshTab;
        private ImageView selectedIcon;

        private InterestTabHolder(View v) {
            super(v);
            tabText = v.findViewById(R.id.tab);
            refreshTab = v.findViewById(R.id.tab_refresh);
            selectedIcon = v.findViewById(R.id.icon_selected);
        }
    }

    private TextView doneButton;

    public InterestsCardHolder(LayoutInflater inflater, ViewGroup parent, int contentType) {
        super(parent, inflater.inflate(R.layout.tpl_interests_card, parent, false), contentType);
        this.doneButton = getItemView().findViewById(R.id.interest_tv_done);
        this.interestList = getItemView().findViewById(R.id.interest_rv_content);
        // The layout manager and spacing decoration are set once here. Adding the decoration in
        // onBindData would stack another 8dp decoration on every bind, because a RecyclerView
        // keeps every decoration it is given.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(App.get(), 4);
        interestList.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dip2px(App.get(), 8), false));
        interestList.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onBindData(NewsItemModel data, int contentType) {
        if (data == null) {
            return;
        }
        List<InterestModel> realDatas = data.getRealDatas();
        if (realDatas == null || realDatas.isEmpty()) {
            return;
        }
        // The same check as onSelectionChanged: the button looks disabled until
        // data.existInterest() is true, and this sets the right style for a freshly bound model.
        if (!data.existInterest()) {
            doneButton.setTextColor(ContextCompat.getColor(App.get(), R.color.color_969998));
            doneButton.setBackground(getContext().getResources().getDrawable(R.drawable.corner_4_d8d8d8_bg));
        } else {
            doneButton.setTextColor(ContextCompat.getColor(App.get(), R.color.white));
            doneButton.setBackground(getContext().getResources().getDrawable(R.drawable.corner_4_00c882_bg));
        }
        doneButton.setOnClickListener(v -> onDoneClick(data, v));

        // A new adapter is built on every bind, and it is tied to this model through its
        // constructor and listener.
        InterestTabAdapter tabAdapter = new InterestTabAdapter(data, realDatas, getContext());
        tabAdapter.setListener(new InterestTabAdapter.OnTabChangeListener() {
            @Override
            public void onSelectionChanged() {
                if (!data.existInterest()) {
                    doneButton.setTextColor(ContextCompat.getColor(App.get(), R.color.color_969998));
                    doneButton.setBackground(getContext().getResources().getDrawable(R.drawable.corner_4_d8d8d8_bg));
                } else {
                    doneButton.setTextColor(ContextCompat.getColor(App.get(), R.color.white));
                    doneButton.setBackground(getContext().getResources().getDrawable(R.drawable.corner_4_00c882_bg));
                }
            }

            @Override
            public void onRefresh(List<InterestModel> newInterests) {
                reportInterests(data, newInterests, 701);
            }
        });
        interestList.setAdapter(tabAdapter);
        // Reports the shown word package on each bind, so rebinding the card sends event 701
        // again.
        reportInterests(data, realDatas, 701);
    }

    /**
     * Commits the model through the page provider, when there is one, and reports the chosen words
     * with event 704. Without any selected interest it only shows the toast.
     */
    private void onDoneClick(NewsItemModel data, View v) {
        if (data.existInterest()) {
            IPageProvider<NewsItemModel> pageProvider = getPageProvider();
            if (pageProvider != null) {
                pageProvider.commitInterests(data);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("chosenword", data.getSelectInterests());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReport.reportFullEvent(
                    1001,
                    1,
                    704,
                    String.valueOf(getLabelCid()),
                    null,
                    jsonObject.toString()
            );
        } else {
            MsgUtils.showToast(App.get(), App.get().getString(R.string.please_select_your_interest));
        }
    }

    /**
     * putOpt leaves out a null op or page. A null word package passed to put removes the "wordpkg"
     * key rather than storing null.
     */
    public void reportInterests(NewsItemModel data, List<InterestModel> realDatas, int eventAction) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("op", data.getOp());
            jsonObject.putOpt("page", data.getPage());
            jsonObject.put("wordpkg", data.getKVInterests(realDatas));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReport.reportFullEvent(1001,
                7,
                eventAction,
                String.valueOf(getLabelCid()),
                null,
                jsonObject.toString());
    }
}
