/*
 * Runs a bottom popup where the user marks an article, video, gallery or small video as disliked
 * or files a complaint, and sends event reports about the options shown. setupContent inflates the
 * layout and loads the complaint reasons for the current content type, so setNewsItem or
 * setContentType must be called before it. setReasonList then fills the first page. A tap on a
 * reason in either list goes through ReasonClickHandler, which opens the complaint list, opens the
 * comment box, or returns to the first page. Picks are collected in two lists that callers read
 * once OnSubmitListener fires: type 1 means the first page was open, 2 the second page, and 3 the
 * comment send button. The class also implements DialogConstraintImp: it answers priority checks
 * against other dialogs and dismisses itself when given status 1 or 3.
 */
package com.zenlarex.cydarex.content.dislike.popup;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.dislike.DislikeAdapter;
import com.zenlarex.cydarex.content.dislike.model.DetailComplaintModel;
import com.zenlarex.cydarex.content.dislike.model.DislikeReportModel;
import com.zenlarex.cydarex.content.dislike.model.NewDisLikeModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章和视频的不喜欢弹窗
 */
public class DislikePopup extends PopupWindow implements DialogConstraintImp {

    public final int REASON_CODE_10 = 10;
    public final int REASON_CODE_11 = 11;
    public final int TYPE_ATLAS_ROAST = 12;
    /**
     * Holds the same value as TYPE_SMALL_VIDEO, so the two names are interchangeable in every
     * comparison below.
     */
    public final int TYPE_13 = 13; // 小视频
    /**
     * Selects the built-in eight-entry reason list in loadReasons. For this type, value 8 opens
     * the comment box.
     */
    public final int TYPE_14 = 14;
    public final int TYPE_ARTICLE = 1;                  // 资讯
    public final int TYPE_VIDEO = 3;                    // 视频
    public final int TYPE_ATLAS = 2;                    // 图集
    public final int TYPE_SMALL_VIDEO = 13;             // 小视频
    public final int MODE_ONE = 1;
    public final int MODE_TWO = 2;
    TextView titleView;
    ImageView backArrow;
    TextView finishText;
    View finishDivider;
    RecyclerView unlikeRecycler;
    RecyclerView unlikeRecyclerNext;
    LinearLayout nextContent;
    LinearLayout roastButton;
    LinearLayout topContent;
    LinearLayout finishButton;
    LinearLayout roastLayout;
    RelativeLayout nextTop;
    FrameLayout container;
    // 评论输入框
    EditText commentEdit;
    // 原因list
    List<NewDisLikeModel> pendingReasons = new ArrayList<>();
    /**
     * Set by loadReasons, which resets it to null on each call. It stays null when no stored JSON
     * exists for the content type.
     */
    DetailComplaintModel complaintModel;
    // 二级下一步
    DislikeAdapter nextAdapter;
    /**
     * Must be set before any reportSelection call, because that method reads its contentType and
     * id without a null check.
     */
    NewsItemModel newsItem;
    private Context context;
    private OnSubmitListener submitListener;
    private OnShowListener showListener;
    private View popupView;
    /**
     * The first-page adapter. Once it is non-null, later setReasonList calls return without doing
     * anything, so the first page can only be filled once.
     */
    private DislikeAdapter adapter;
    /**
     * Complaint reasons loaded by loadReasons for the content type. They are shown on the second
     * page and reported with state 1 by showSecondPage.
     */
    private List<NewDisLikeModel> reasons;
    /**
     * The list given to setReasonList. It backs the first page and is reported with state 2.
     */
    private List<NewDisLikeModel> nextReasons;
    /**
     * First-page picks, added and removed by the adapter's select callback. The getter returns
     * this live list, so a caller should read it before setupContent clears it again.
     */
    private List<NewDisLikeModel> selectedReasons = new ArrayList<>();
    private List<NewDisLikeModel> selectedNextReasons = new ArrayList<>();
    /**
     * Makes the state-3 report in ReasonClickHandler fire at most once per popup instance, even if
     * the comment box is opened several times.
     */
    private boolean reported;
    /**
     * Read by loadReasons, by both adapters and by the reason handlers. It must be set before
     * setupContent, because the adapters capture it when they are built.
     */
    private int contentType;
    private OnBackListener switchListener;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Wraps the caller's dismiss listener. The caller's listener always runs first. The registered
     * DismissListeners are skipped when the context is an Activity that ActivityUtils reports as
     * no longer alive, and when none have been added.
     */
    private PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (DislikePopup.this.dismissListener != null) {
                DislikePopup.this.dismissListener.onDismiss();
            }
            if ((DislikePopup.this.context instanceof Activity) && !ActivityUtils.isAlive((Activity) DislikePopup.this.context)) {
                return;
            }
            if (DislikePopup.this.listeners == null) {
                return;
            }
            for (int i = 0; i < DislikePopup.this.listeners.size(); i++) {
                // A non-Activity context is passed on as null, so listeners must accept a null
                // Activity.
                DislikePopup.this.listeners.get(i).onDismiss(DislikePopup.this.context instanceof Activity ? (Activity) DislikePopup.this.context : null, DislikePopup.this);
            }
        }
    };
    private Animation showAnimation;
    private Animation hideAnimation;
    private Animation bgAnimation;
    /**
     * Written only when the popup is shown with gravity 48 (Gravity.TOP).
     */
    private int anchorY;
    private View anchorView;
    /**
     * Becomes true when the comment box opens. Only setupContent resets it to false.
     */
    private boolean inputMode;
    /**
     * Created on the first addListener call, and null until then. Both the dismiss wrapper and
     * removeListener check for that null.
     */
    private List<DialogConstraintImp.DismissListener> listeners;
    /**
     * Kept so setupCommentInput can remove the previous watcher before adding a new one. Otherwise
     * each reopen of the comment box would stack another watcher.
     */
    private TextWatcher commentWatcher;

    public DislikePopup() {
    }

    public boolean getInputMode() {
        return inputMode;
    }

    public List<NewDisLikeModel> getSelectedReasons() {
        return selectedReasons;
    }

    public List<NewDisLikeModel> getSelectedNextReasons() {
        return selectedNextReasons;
    }

    /**
     * Must be called after the content type is known. It inflates the layout, sets full width and
     * wrap-content height (-1 and -2), and loads the complaint reasons. It also builds the
     * second-page adapter and clears both selection lists, so any earlier picks are lost. It
     * returns this for chaining with setReasonList.
     */
    public DislikePopup setupContent(Context context) {
        this.context = context;
        setWidth(-1);
        setHeight(-2);
        popupView = LayoutInflater.from(context).inflate(R.layout.detail_dislike_popupwindow_opt, null);
        setContentView(popupView);
        unlikeRecycler = (RecyclerView) this.popupView.findViewById(R.id.unlike_recyclerView);
        unlikeRecyclerNext = (RecyclerView) this.popupView.findViewById(R.id.unlike_recyclerView_next);
        nextContent = (LinearLayout) this.popupView.findViewById(R.id.ll_dislike_pop_content_next);
        roastButton = (LinearLayout) this.popupView.findViewById(R.id.btn_roast);
        topContent = (LinearLayout) this.popupView.findViewById(R.id.ll_dislike_pop_content_top_opt);
        finishButton = (LinearLayout) this.popupView.findViewById(R.id.btn_finish);
        roastLayout = (LinearLayout) this.popupView.findViewById(R.id.roast_layout_opt);
        container = (FrameLayout) this.popupView.findViewById(com.norvarel.feed.news.R.id.fl_container);
        // bindViews reads context for the finish text color, so the context field has to be
        // assigned before this call.
        bindViews();
        setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the window dismiss it and lets the
        // EditText receive keyboard input. The transparent background drawable set next is what
        // makes PopupWindow react to outside touches on older platforms.
        setOutsideTouchable(true);
        setBackgroundDrawable(getContext().getResources().getDrawable(com.norvarel.feed.news.R.color.transparent));
        popupView.setBackground(context.getResources().getDrawable(R.drawable.bg_white_corner_top_10));
        topContent.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, which hides the keyboard and cancels animations, and then
                // notifies. The submit type comes from whichever list is still visible: 1 for the
                // first page, 2 for the second. If neither is visible, for example after the
                // comment box hid the second list, no submit fires.
                dismiss();
                if (submitListener != null) {
                    if (unlikeRecycler.getVisibility() == View.VISIBLE) {
                        submitListener.onSubmit(1);
                    } else if (unlikeRecyclerNext.getVisibility() == View.VISIBLE) {
                        submitListener.onSubmit(2);
                    }
                }
            }
        });
        inputMode = false;
        reasons = loadReasons(context, contentType);
        commentEdit = (EditText) roastLayout.findViewById(R.id.edit_comment);
        // Resets the container's top margin to zero in code, whatever the layout file sets.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = 0;
        container.setLayoutParams(layoutParams);
        nextAdapter = new DislikeAdapter(reasons, 21, contentType);
        selectedReasons.clear();
        selectedNextReasons.clear();
        return this;
    }

    /**
     * Looks up the header views shared by both pages. It starts the finish label as "cancel" in
     * grey; the select callbacks later switch it to "submit" in green once something is picked.
     */
    private void bindViews() {
        backArrow = (ImageView) popupView.findViewById(R.id.iv_back_arrow_opt);
        finishText = (TextView) popupView.findViewById(R.id.tv_finish);
        titleView = (TextView) popupView.findViewById(R.id.tv_dislike_complain_title);
        nextTop = (RelativeLayout) popupView.findViewById(R.id.rl_dislike_pop_content_next_top_opt);
        finishDivider = popupView.findViewById(R.id.view_finish);
        // Forces the divider to 2dp whatever the layout file says.
        finishDivider.getLayoutParams().height = ScreenUtil.dp2px(2.0F);
        finishText.setText("取消");
        finishText.setTextColor(context.getResources().getColor(R.color.color_313332));
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow re-shows the second page and re-marks its items from
                // selectedNextReasons.
                showNextReasonPage();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            if (gravity == 48) {
                anchorY = y;
                anchorView = parent;
            }
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first page once. A null or empty list, or an adapter that already exists, makes
     * the call a no-op. The list is reported immediately with state 2, so newsItem must already be
     * set.
     */
    public DislikePopup setReasonList(@NonNull List<NewDisLikeModel> reasons) {
        if (reasons == null || reasons.size() <= 0 || adapter != null) {
            return this;
        }
        unlikeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new DislikeAdapter(reasons, 23, contentType);
        nextReasons = reasons;
        unlikeRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnSelectListener(new DislikeAdapter.OnSelectListener() {
            @Override
            public void onSelected(NewDisLikeModel reason, boolean isCheck) {
                if (isCheck) {
                    selectedReasons.add(reason);
                } else {
                    selectedReasons.remove(reason);
                }
                if (selectedReasons.size() == 0) {
                    finishText.setText("取消");
                    finishText.setTextColor(context.getResources().getColor(R.color.color_313332));
                } else {
                    finishText.setText("提交");
                    finishText.setTextColor(context.getResources().getColor(com.norvarel.feed.news.R.color.color_00c882));
                }
            }
        });
        // A tap on a row, as opposed to its checkbox, goes to ReasonClickHandler, which decides
        // between the comment box, switching back, or the complaint list.
        adapter.setOnShieldListener(new ReasonClickHandler());
        reportSelection(2, nextReasons);
        return this;
    }

    /**
     * Switches the view to the second page and re-syncs each loaded reason's selected flag from
     * selectedNextReasons. That way the checkboxes match what was actually picked before the
     * adapter is redrawn.
     */
    private void showNextReasonPage() {
        topContent.setVisibility(View.GONE);
        nextContent.setVisibility(View.VISIBLE);
        nextTop.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.VISIBLE);
        if (unlikeRecyclerNext != null) {
            for (NewDisLikeModel reason : reasons) {
                // Uses List.contains, so matching depends on NewDisLikeModel's equals. Without an
                // override this is object identity.
                if (selectedNextReasons.contains(reason)) {
                    reason.setIsSelected(true);
                } else {
                    reason.setIsSelected(false);
                }
            }
            nextAdapter.notifyDataSetChanged();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Picks the stored complaint JSON for the type: article, video, small video or gallery.
     * Gallery roast (12) shares the gallery key. Type 14 parses the built-in list of eight reasons
     * with values 1 to 8, and any other type yields an empty list.
     */
    private List<NewDisLikeModel> loadReasons(Context context, int contentType) {
        complaintModel = null;
        if (contentType == TYPE_ARTICLE) {
            String articleD = (String) PreferenceUtil.getValue(context, "key_complaint_article_detail", "");
            if (!TextUtils.isEmpty(articleD)) {
                complaintModel = JSONUtils.fromJson(articleD, DetailComplaintModel.class);
            }
        } else if (contentType == TYPE_VIDEO) {
            String videoD = (String) PreferenceUtil.getValue(context, "key_complaint_video_detail", "");
            if (!TextUtils.isEmpty(videoD)) {
                complaintModel = JSONUtils.fromJson(videoD, DetailComplaintModel.class);
            }
        } else if (contentType == TYPE_13) {
            String smallD = (String) PreferenceUtil.getValue(context, "key_complaint_smallvideo_detail", "");
            if (!TextUtils.isEmpty(smallD)) {
                complaintModel = JSONUtils.fromJson(smallD, DetailComplaintModel.class);
            }
        } else if (contentType == TYPE_14) {
            String smallStr = "{\"list\":[{\"reason\":\"低俗色情\",\"value\":1},{\"reason\":\"虚假谣言\",\"value\":2},{\"reason\":\"违法犯罪\",\"value\":3},{\"reason\":\"含有广告\",\"value\":4},{\"reason\":\"内容质量差\",\"value\":5},{\"reason\":\"音质效果差\",\"value\":6},{\"reason\":\"内容不适合未成年收听\",\"value\":7},{\"reason\":\"其他问题，我要吐槽\",\"value\":8}]}";
            if (!TextUtils.isEmpty(smallStr)) {
                complaintModel = JSONUtils.fromJson(smallStr, DetailComplaintModel.class);
            }
        } else if (contentType == TYPE_ATLAS || contentType == TYPE_ATLAS_ROAST) {
            String atlasD = (String) PreferenceUtil.getValue(context, "key_complaint_atlas_detail", "");
            if (!TextUtils.isEmpty(atlasD)) {
                complaintModel = JSONUtils.fromJson(atlasD, DetailComplaintModel.class);
            }
        }
        List<NewDisLikeModel> datas = new ArrayList<>();
        // When the model parsed, the returned list is the model's own reasons list, so the insert
        // below changes that list as well.
        if (complaintModel != null && complaintModel.reasons != null) {
            datas = complaintModel.reasons;
        }
        // Only article, video, gallery and gallery-roast lists get the -2 entry. Example: reasons
        // [A, B, C] become [A, B, -2, C]. A one-item list [A] becomes [-2, A], and an empty list
        // stays empty.
        if (contentType == TYPE_ARTICLE
                || contentType == TYPE_VIDEO
                || contentType == TYPE_ATLAS
                || contentType == TYPE_ATLAS_ROAST) {
            // 在最后一项前插入“屏蔽相关问题”
            NewDisLikeModel dislikeModel = new NewDisLikeModel();
            dislikeModel.reason = "屏蔽相关问题";
            dislikeModel.value = -2;
            if (datas.size() >= 1) {
                datas.add(datas.size() - 1, dislikeModel);
            }
        }
        return datas;
    }

    /**
     * Cancels and drops any running show, hide or background animation, so none of them keeps
     * running on a view that dismiss detaches.
     */
    private void cancelAnimations() {
        if (showAnimation != null) {
            showAnimation.cancel();
            showAnimation = null;
        }
        if (hideAnimation != null) {
            hideAnimation.cancel();
            hideAnimation = null;
        }
        if (bgAnimation != null) {
            bgAnimation.cancel();
            bgAnimation = null;
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    public DislikePopup setSwitchListener(OnBackListener switchListener) {
        this.switchListener = switchListener;
        return this;
    }

    /**
     * Constant type id returned to the DialogConstraintImp host.
     */
    @Override
    public int getType() {
        return 1048577;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        super.setOnDismissListener(internalDismissListener);
        dismissListener = onDismissListener;
    }

    @Override
    public void show(Context context) {
        getContentView().startAnimation(createEnterAnimation());
        if (showListener != null) {
            showListener.onShow(this);
        }
    }

    /**
     * Slides the content from one full own height below its resting place up to 0, over 200 ms, so
     * the sheet appears to rise from the bottom.
     */
    private Animation createEnterAnimation() {
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(200L);
        return slide;
    }

    public void dismissPopup() {
        dismiss();
    }

    @Override
    public int fight(DialogConstraintImp dialog) {
        if (dialog.getClass().equals(getClass())) {
            dialog.setStatus(3);
            return 2;
        }
        int t = dialog.getPriority();
        if (t == Integer.MAX_VALUE) {
            dialog.setStatus(2);
            return 1;
        }

        switch (t) {
            case 1:
            case 2:
                dialog.setStatus(3);
                return 2;
            case 3:
            case 4:
            case 5:
                dialog.setStatus(1);
                return 2;
        }
        return 2;
    }

    @Override
    public void setStatus(int level) {
        // Statuses 1 and 3 close the popup, but only while it is showing. Status 2 and any other
        // value leave it as is.
        if ((level == 1 || level == 3) && isShowing()) {
            dismissPopup();
        }
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page config) {
        return true;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        return null;
    }

    @Override
    public boolean isForced() {
        return false;
    }

    @Override
    public void removeListener(@Nullable DialogConstraintImp.DismissListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void addListener(@Nullable DialogConstraintImp.DismissListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        setOnDismissListener(dismissListener);
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public void dismiss() {
        hideKeyboard();
        cancelAnimations();
        super.dismiss();
    }

    public void setSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setNewsItem(NewsItemModel newsItem) {
        // Also sets contentType, so calling this before setupContent is enough to pick the right
        // reason list.
        this.newsItem = newsItem;
        contentType = newsItem.contentType;
    }

    /**
     * With addBlack false it does nothing. With true, it shows the loaded complaint reasons as the
     * second page and hides the first list. Picks there update selectedNextReasons and the finish
     * label, and the loaded list is reported with state 1.
     */
    public void showSecondPage(boolean addBlack) {
        if (addBlack) {
            unlikeRecyclerNext.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            nextAdapter.setOnShieldListener(new ReasonClickHandler());
            unlikeRecyclerNext.setAdapter(nextAdapter);
            nextAdapter.notifyDataSetChanged();
            nextContent.setVisibility(View.VISIBLE);
            unlikeRecycler.setVisibility(View.GONE);
            topContent.setVisibility(View.GONE);
            nextAdapter.setOnSelectListener(new DislikeAdapter.OnSelectListener() {
                @Override
                public void onSelected(NewDisLikeModel reason, boolean isCheck) {
                    if (isCheck) {
                        selectedNextReasons.add(reason);
                    } else {
                        selectedNextReasons.remove(reason);
                    }
                    if (selectedNextReasons.size() == 0) {
                        finishText.setText("取消");
                        finishText.setTextColor(context.getResources().getColor(R.color.color_313332));
                    } else {
                        finishText.setText("提交");
                        finishText.setTextColor(context.getResources().getColor(com.norvarel.feed.news.R.color.color_00c882));
                    }
                }
            });
            reportSelection(1, reasons);
        }
    }

    /**
     * Requests focus on the content view and then toggles the soft input. A toggle hides the
     * keyboard if it is already up, so this relies on it being hidden when the comment box opens.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            setFocusable(true);
            getContentView().requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getContentView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Wires the comment box: the send button leads to submit type 3, and the back row only hides
     * the keyboard. It then replaces any earlier text watcher, which enforces the trimmed length
     * limit of 200 and keeps the counter in step.
     */
    private void setupCommentInput() {
        LinearLayout rlBack = (LinearLayout) roastLayout.findViewById(com.norvarel.feed.news.R.id.back_ll);
        ImageView ivClose = (ImageView) roastLayout.findViewById(R.id.iv_close);
        TextView backLeft = (TextView) roastLayout.findViewById(com.norvarel.open.biz.login.ui.R.id.iv_back);  // 返回箭头
        TextView btnSend = (TextView) roastLayout.findViewById(R.id.btn_send);

        btnSend.setOnClickListener(this::onSubmitClick);

        // A click listener that does nothing still makes the layout clickable, so taps on its
        // empty space are consumed instead of reaching the views beneath it.
        roastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivClose.setImageResource(R.mipmap.icon_back_arrow_gray_light);
        backLeft.setVisibility(View.GONE);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        TextView countText = (TextView) roastLayout.findViewById(R.id.iv_count);
        commentEdit.requestFocus();
        if (commentWatcher != null) {
            commentEdit.removeTextChangedListener(commentWatcher);
        }
        commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text. From 1 to 200 characters the send button is enabled and
                // the count shown; at 0 it is disabled and the count turns grey.
                if (s.toString().trim().length() > 0 && s.toString().trim().length() <= 200) {
                    btnSend.setBackground(context.getResources().getDrawable(R.drawable.corner_4_00c882_bg));
                    btnSend.setClickable(true);
                    countText.setText("" + s.toString().trim().length());

                } else if (s.toString().trim().length() == 0) {
                    btnSend.setBackground(context.getResources().getDrawable(R.drawable.corner_4_dedede_bg));
                    btnSend.setClickable(false);
                    // 字数为0时计数变灰
                    countText.setText("0");
                    countText.setTextColor(getContext().getResources().getColor(com.norvarel.feed.news.R.color.color_c4c4c4));
                } else if (s.toString().trim().length() > 200) {  // 超过200截取
                    // Cuts the raw text to its first 200 characters and puts the cursor at the
                    // end. Example: pasting 250 characters triggers setText, which runs this
                    // watcher again with at most 200 trimmed characters, so the enabled branch
                    // then updates the button and count.
                    commentEdit.setText(s.toString().substring(0, 200));
                    commentEdit.setSelection(200);
                    QkToast.show(getContext(), "您最多能输入200个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        commentEdit.addTextChangedListener(commentWatcher);
    }

    private void onSubmitClick(View view) {
        if (submitListener != null) {
            submitListener.onSubmit(3);
        }
    }

    /**
     * Returns an empty string when setupContent has not yet run; otherwise the trimmed text from
     * ContentUtils.
     */
    public String getCommentText() {
        if (commentEdit == null) {
            return "";
        }
        return ContentUtils.getTrimmedText(commentEdit);
    }

    public DislikePopup setContentType(int type) {
        contentType = type;
        return this;
    }

    /**
     * Sends one custom event for the popup state: 1 for the complaint list, 2 for the first page,
     * 3 for the comment box. A non-empty reason list adds "from" by content type (1 gives "3", 2
     * and 12 give "5", 3 gives "4", 13 gives "6", others "") and the reasons as JSON. A null or
     * empty list sends "{}". JSON errors are dropped silently.
     */
    private void reportSelection(int popupState, List<NewDisLikeModel> reasons) {
        JSONObject extra = new JSONObject();
        List<DislikeReportModel> dislikeReasonList = new ArrayList<>();
        if (reasons != null && reasons.size() != 0) {
            String from = "";
            switch (newsItem.contentType) {
                case 1: // 文章
                    from = "3";
                    break;
                case 2: // 图集
                    from = "5";
                    break;
                case 3: // 视频
                    from = "4";
                    break;
                case 12:
                    from = "5";
                    break;
                case 13:
                    from = "6";
                    break;
            }
            try {
                extra.putOpt("from", from);
                extra.putOpt("story_list", JSONUtils.toJson(buildReportModels(reasons)));
                extra.putOpt("story", popupState);
            } catch (JSONException e) {
            }
        }
        ReportHelper.reportCustomEvent(9500, 6, 100, null, newsItem.id, extra.toString());
    }

    /**
     * Maps each reason to a report entry with its value as id and its type. The first entry's word
     * gets the block-author wording and middle entries get the don't-want-to-see wording; the last
     * entry of a list longer than one has no word. Values 100, 110, -1 and -2, and 10 for small
     * video, replace the word with the raw reason. Example: values 5, 7, -1 give prefixed,
     * prefixed, then the raw reason.
     */
    private List<DislikeReportModel> buildReportModels(List<NewDisLikeModel> reasons) {
        List<DislikeReportModel> dislikeReasonList = new ArrayList<>();
        if (reasons == null || reasons.size() == 0) {
            return dislikeReasonList;
        }
        for (int i = 0; i < reasons.size(); i++) {
            DislikeReportModel dislikeReasonModel = new DislikeReportModel();
            NewDisLikeModel it = reasons.get(i);
            dislikeReasonModel.id = String.valueOf(it.value);
            dislikeReasonModel.type = it.type;
            if (i == 0) {
                dislikeReasonModel.word = "拉黑作者： " + it.getReason() + " 的内容";
            } else if (i != reasons.size() - 1) {
                dislikeReasonModel.word = "不想看： " + it.getReason() + " 的内容";
            }
            if (it.value == 100 || it.value == 110 || it.value == -1 || (it.value == 10 && contentType == TYPE_13) || it.value == -2) {
                dislikeReasonModel.word = it.reason;
            }
            dislikeReasonList.add(dislikeReasonModel);
        }
        return dislikeReasonList;
    }

    /**
     * Handles a tap on a reason row in either list. The reason's value, together with contentType,
     * decides whether the comment box opens, the popup returns to the first page, or the complaint
     * list appears.
     */
    class ReasonClickHandler implements DislikeAdapter.OnShieldListener {
        @Override
        public void onShield(NewDisLikeModel reason) {
            unlikeRecyclerNext.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // The comment-box values are 100 and 110 for any type, 10 for small video and 8 for
            // type 14. This path reports state 3 once, raises the keyboard and hides the second
            // list and finish button, so the send button becomes the only way to submit.
            if (reason.getValue() == 100
                    || reason.getValue() == 110
                    || (contentType == TYPE_13 && reason.getValue() == 10)
                    || (contentType == TYPE_14 && reason.getValue() == 8)) { // 打开吐槽输入框
                if (!reported) {
                    reportSelection(3, null);
                    reported = true;
                }
                showKeyboard();
                roastLayout.setVisibility(View.VISIBLE);
                setupCommentInput();
                unlikeRecyclerNext.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                inputMode = true;
            } else if (reason.getValue() == -2) { // 屏蔽相关问题
                if (switchListener != null) {
                    switchListener.onBack();
                    // 切换回第一页状态
                    nextContent.setVisibility(View.GONE);
                    topContent.setVisibility(View.VISIBLE);
                    unlikeRecycler.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other value opens the complaint list and sends a page metric for article,
                // gallery or video only. This select callback updates selectedNextReasons but not
                // the finish label, unlike the one set in showSecondPage.
                titleView.setText("投诉内容问题");
                nextAdapter.setOnShieldListener(new ReasonClickHandler());
                if (contentType == TYPE_ARTICLE) {
                    ReportHelper.reportSimpleMetric(1002, 924);
                } else if (contentType == TYPE_ATLAS) {
                    ReportHelper.reportSimpleMetric(4007, 924);
                } else if (contentType == TYPE_VIDEO) {
                    ReportHelper.reportSimpleMetric(2002, 924);
                }
                unlikeRecyclerNext.setAdapter(nextAdapter);
                topContent.setVisibility(View.GONE);
                nextAdapter.notifyDataSetChanged();
                nextContent.setVisibility(View.VISIBLE);
                unlikeRecycler.setVisibility(View.GONE);
                nextAdapter.setOnSelectListener(new DislikeAdapter.OnSelectListener() {
                    @Override
                    public void onSelected(NewDisLikeModel reason1, boolean isCheck) {
                        if (isCheck) {
                            selectedNextReasons.add(reason1);
                        } else {
                            selectedNextReasons.remove(reason1);
                        }
                    }
                });
            }
        }
    }

    /**
     * 返回监听
     */
    public interface OnBackListener {
        void onBack();
    }

    /**
     * 显示监听
     */
    public interface OnShowListener {
        void onShow(DislikePopup popup);
    }

    public interface OnSubmitListener {
        /**
         * The type is 1 or 2 from the finish button, depending on the visible page, or 3 from the
         * comment send button.
         */
        void onSubmit(int type);
    }
}
