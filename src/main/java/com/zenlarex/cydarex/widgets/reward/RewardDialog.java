/*
 * Presents a bottom-sheet dialog where the user picks one coin amount from a grid and submits a
 * reward for an author's content, and it also reports show, submit and success events. The
 * RewardConfigModel holds the coin list, which the dialog shares with RewardCoinAdapter, along
 * with the selected index in defaultSelect. Item taps change both of these and notify the adapter
 * with a payload. Submitting sends the selected amount through RewardPresenter and blocks further
 * submits until the presenter answers through showRewardState or showEmptyView. The caller hears
 * about progress through Callback, and instances are made with Builder.
 */
package com.zenlarex.cydarex.widgets.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.qkui.utils.DimenUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.model.reward.RewardCoinModel;
import com.zenlarex.cydarex.content.model.reward.RewardConfigModel;
import com.zenlarex.cydarex.content.presenter.RewardPresenter;
import com.zenlarex.cydarex.content.view.RewardStateView;
import com.zenlarex.cydarex.report.ReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDialog extends BottomSheetDialog implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        BaseQuickAdapter.OnItemChildClickListener,
        RewardStateView {
    private Context context;
    private TextView titleView;
    private TextView freeHintView;
    private TextView hintView;
    private RecyclerView rewardList;
    private RewardCoinAdapter adapter;
    private TextView actionView;
    private LinearLayout freeHintLayout;
    /**
     * Shared with the adapter: getCoinModels() is the adapter's data list, and getDefaultSelect()
     * is the selected index, where a negative value means no selection.
     */
    private RewardConfigModel config;

    /**
     * Free coins on offer. A failed reward can replace this value, and postFreeHint then redraws
     * the hint.
     */
    private int freeCoin;
    private long authorId;
    private String contentId;
    private String source;
    private int rewardType;
    private Callback callback;
    private OnDismissListener dismissListener;
    private RewardPresenter presenter;
    /**
     * True from the start of a request until the presenter reports back, which drops repeated taps
     * on the action button.
     */
    private boolean submitting;

    @SuppressLint("ResourceType")
    private RewardDialog(@NonNull Context context,
                         RewardConfigModel config,
                         int freeCoin,
                         long authorId,
                         String source,
                         String contentId,
                         int rewardType,
                         Callback callback,
                         OnDismissListener dismissListener) {
        super(context);
        this.context = context;
        this.config = config;
        this.freeCoin = freeCoin;
        this.authorId = authorId;
        this.source = source;
        this.contentId = contentId;
        this.rewardType = rewardType;
        this.callback = callback;
        this.dismissListener = dismissListener;
        setContentView(R.layout.content_layout_reward_dialog);
        // Sets color 0, which is fully transparent, on the view with this id. Any exception is
        // printed and ignored, so initViews still runs.
        try {
            // 设置透明背景
            getDelegate().findViewById(-1000013).setBackgroundColor(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }


    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        freeHintView = findViewById(R.id.tv_free_coin_hint);
        rewardList = findViewById(R.id.recyclerView);
        actionView = findViewById(com.norvarel.open.biz.login.ui.R.id.tv_action);
        hintView = findViewById(R.id.tv_hint);
        freeHintLayout = findViewById(R.id.ll_free_coin_hint);
        // The 4 columns match the span count that RewardCoinAdapter uses to find the last row.
        rewardList.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        // The adapter gets config's own list, so selection flags changed in onItemChildClick are
        // what the adapter draws.
        adapter = new RewardCoinAdapter(config.getCoinModels());
        rewardList.setAdapter(adapter);
        bindTexts();
        postFreeHint();
        adapter.setOnItemChildClickListener(this);
        actionView.setOnClickListener(this::onActionClick);
        setOnCancelListener(this);
        setOnDismissListener(this);
        presenter = new RewardPresenter(getContext());
        // Attaching this dialog as the view is how results come back through showRewardState and
        // showEmptyView.
        presenter.attachView(this);
    }

    private void onActionClick(View view) {
        submitReward();
    }

    private void bindTexts() {
        titleView.setText(config.getTitle());
        hintView.setText(config.getTips());
    }

    private void postFreeHint() {
        // Posting defers the hint until the view's message queue runs, and the hint is posted
        // again after a failed reward changes freeCoin.
        freeHintView.post(this::showFreeCoinHint);
    }

    private void showFreeCoinHint() {
        if (freeCoin > 0) {
            freeHintLayout.setVisibility(View.VISIBLE);
            String freeCoinText = getContext()
                    .getString(com.norvarel.feed.news.R.string.content_free_coin_hint, freeCoin);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(freeCoinText);
            // The 17dp size runs from the first place the free-coin digits appear to the end of
            // the text. CoinSpanProvider's span then covers the whole text.
            spannableString.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(getContext(), 17.0F)),
                    freeCoinText.indexOf(String.valueOf(freeCoin)),
                    freeCoinText.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(CoinSpanProvider.with(context).getSpan(),
                    0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            freeHintView.setVisibility(View.VISIBLE);
            freeHintView.setText(spannableString);
        } else {
            freeHintLayout.setVisibility(View.GONE);
        }
    }


    private void submitReward() {
        // A negative index means no amount has been picked yet. The toast asks the user to choose
        // one first, and nothing is sent.
        if (config.getDefaultSelect() < 0) {
            QkToast.show(getContext(), "请先选择打赏金额");
            return;
        }
        if (submitting) {
            return;
        }
        // Set before the callback and request so that a second tap arriving meanwhile returns at
        // the check above.
        submitting = true;
        if (callback != null) {
            callback.onSubmit();
        }
        // The amount is read from the coin model at the selected index in the shared list.
        int coinAmount = config.getCoinModels().get(config.getDefaultSelect()).getCoin();
        // A JSONException only skips the report. The reward request below is still sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("authorid", authorId);
            jsonObject.put("free_amount", freeCoin);
            jsonObject.put("total_amount", coinAmount);
            jsonObject.put("is_free", freeCoin > 0);
            jsonObject.put("content_id", contentId);
            jsonObject.put("memberid", UserManager.getInstance().getUser(getContext()).getMemberId());
            ReportHelper.reportEventWithThreeStrings(9200, 309, source, contentId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        presenter.sendReward(authorId, contentId, rewardType, coinAmount, freeCoin, source);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the card container count, as registered in RewardCoinAdapter.renderItem.
        if (view == null || view.getId() != com.norvarel.feed.news.R.id.fl_container || this.adapter == null) {
            return;
        }
        RewardCoinModel item = config.getCoinModels().get(position);
        // Tapping the already-selected card changes nothing.
        if (item.isSelect()) {
            return;
        }
        // Suppose index 1 was selected and the user taps index 3. Item 1 is cleared and notified,
        // then item 3 is set and notified, and defaultSelect becomes 3. The "update" payload makes
        // the adapter only restyle those two cards.
        if (config.getDefaultSelect() >= 0) {
            config.getCoinModels().get(config.getDefaultSelect()).setSelect(false);
            this.adapter.notifyItemChanged(config.getDefaultSelect(), "update");
        }
        item.setSelect(true);
        this.adapter.notifyItemChanged(position, "update");
        config.setDefaultSelect(position);
    }

    @Override
    public void show() {
        // The exposure report is sent after the dialog is shown.
        super.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("authorid", authorId);
            jsonObject.put("is_free", freeCoin > 0);
            jsonObject.put("content_id", contentId);
            jsonObject.put("memberid", UserManager.getInstance().getUser(getContext()).getMemberId());
            ReportHelper.reportEventWithThreeValues(9200, 308, source, contentId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This dialog registers itself as its own dismiss listener in initViews, then forwards the
        // event to the listener given at construction, if any.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Nothing to do here. Cancelling a dialog still dismisses it, so onDismiss forwards the event.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void showRewardState(boolean success, boolean showFree, int freeAmount) {
        // Cleared first so that any answer from the presenter re-enables submitting.
        submitting = false;
        // The granted free amount is passed to the callback whether or not the reward succeeded.
        if (showFree && callback != null) {
            callback.onRewardGranted(freeAmount);
        }
        if (success) {
            // The toast shows the amount at the current selection, which is the one that was
            // submitted unless the selection changed during the request.
            showSuccessToast(config.getCoinModels().get(config.getDefaultSelect()).getCoin());
            this.dismiss();
        } else {
            if (showFree) {
                // On failure with a new free amount, the hint is redrawn. A free amount of 0 or
                // less hides the hint row.
                this.freeCoin = freeAmount;
                postFreeHint();
            }
        }
    }

    @Override
    public void showEmptyView(String message) {
        // An empty result only re-enables submitting, so the dialog stays open for another try.
        submitting = false;
    }

    private void showSuccessToast(int coin) {
        if (getContext() == null) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.content_layout_reward_success, null);
        TextView textView = view.findViewById(com.norvarel.feed.news.R.id.tv_content);
        // The text is the coin number followed by the gold string, for example 100 followed by
        // that string.
        textView.setText(coin + getContext().getString(com.norvarel.feed.news.R.string.content_gold));
        MsgUtils.showCustomToast(getContext(), view, 3000,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        // Reporting failures of any kind are printed and ignored, since the toast has already been
        // shown.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memberid", UserManager.getInstance().getUser(getContext()).getMemberId());
            ReportHelper.reportEventWithStatus(9200, 310, contentId, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSubmit runs just before each reward request. onRewardGranted receives the free amount
     * whenever the presenter reports one.
     */
    public interface Callback {
        void onSubmit();

        void onRewardGranted(int freeCoin);
    }

    /**
     * Collects the dialog's arguments. config must be set, because the constructor reads config's
     * coin list and texts while building its views.
     */
    public static class Builder {
        private Context context;
        private RewardConfigModel config;
        private int freeCoin;
        private long authorId;
        private String contentId;
        private String source;
        private int rewardType;
        private Callback callback;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder config(RewardConfigModel config) {
            this.config = config;
            return this;
        }

        public Builder freeCoin(int freeCoin) {
            this.freeCoin = freeCoin;
            return this;
        }

        public Builder authorId(long authorId) {
            this.authorId = authorId;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder contentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder rewardType(int rewardType) {
            this.rewardType = rewardType;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        @NonNull
        public RewardDialog build() {
            return new RewardDialog(context, config, freeCoin, authorId, source, contentId, rewardType, callback, dismissListener);
        }

        /**
         * Does nothing if context or config is missing. build() has no such check and constructs
         * the dialog directly.
         */
        public void showDialog() {
            if (context == null || config == null) {
                return;
            }
            RewardDialog dialog = build();
            dialog.show();
        }
    }
}
