package com.zenlarex.kuailaikan.news.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlarex.cydarex.elder.viewmodel.UserCenterViewModel;

/**
 * Holds typed references to the views of the user center header and its bindable view model, for a
 * subclass that binds them. The constructor receives each view already located by the caller and
 * stores it in a final field. The component, root and observable-field count are passed up to
 * UserCenterHeaderBinding unchanged. The view model is changed through the abstract setViewModel,
 * which the subclass implements to schedule a rebind.
 */
public abstract class ItemUserCenterHeaderBinding extends UserCenterHeaderBinding {

    @NonNull
    public final View appConfigArea;
    @NonNull
    public final View triggerArea;
    @NonNull
    public final ImageView feedbackIcon;
    @NonNull
    public final ImageView goldIcon;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView amountTitleText;
    @NonNull
    public final TextView amountTipsText;
    @NonNull
    public final TextView historyAmountTipsText;
    @NonNull
    public final TextView historyAmountText;
    @NonNull
    public final TextView historyAmountTitleText;
    @NonNull
    public final TextView memberSubtitleText;
    /**
     * Set through setViewModel. Null is accepted; the subclass then binds null text and hides the
     * tip texts.
     */
    @Bindable
    protected UserCenterViewModel viewModel;

    /**
     * The parameters are positional and must match the argument order of the subclass's super
     * call. Swapping two views of the same type still compiles but binds the wrong view.
     */
    protected ItemUserCenterHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View appConfigArea
        , View triggerArea
        , ImageView feedbackIcon
        , ImageView goldIcon
        , ImageView avatarImage
        , View divider
        , TextView amountText
        , TextView amountTitleText
        , TextView amountTipsText
        , TextView historyAmountTipsText
        , TextView historyAmountText
        , TextView historyAmountTitleText
        , TextView memberSubtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appConfigArea = appConfigArea;
        this.triggerArea = triggerArea;
        this.feedbackIcon = feedbackIcon;
        this.goldIcon = goldIcon;
        this.avatarImage = avatarImage;
        this.divider = divider;
        this.amountText = amountText;
        this.amountTitleText = amountTitleText;
        this.amountTipsText = amountTipsText;
        this.historyAmountTipsText = historyAmountTipsText;
        this.historyAmountText = historyAmountText;
        this.historyAmountTitleText = historyAmountTitleText;
        this.memberSubtitleText = memberSubtitleText;
    }

    public abstract void setViewModel(@Nullable UserCenterViewModel viewModel);
}
