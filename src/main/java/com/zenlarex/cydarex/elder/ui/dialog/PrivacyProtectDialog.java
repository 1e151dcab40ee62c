/*
 * Shows a centered privacy dialog that the user cannot close by touching outside or pressing back.
 * It closes according to agreeState in PrivacyProtectViewModel. Because the view model is scoped
 * to the host activity, that activity and its other fragments can observe the same agreeState and
 * act on the choice.
 */
package com.zenlarex.cydarex.elder.ui.dialog;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.PrivacyProtectBinding;
import com.zenlarex.cydarex.elder.base.ui.BaseDialogFragment;
import com.zenlarex.cydarex.elder.viewmodel.PrivacyProtectViewModel;

public class PrivacyProtectDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PrivacyProtectBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_privacy_protect, container,false);
        // Lets LiveData-backed expressions in the layout refresh while this fragment is active.
        dataBinding.setLifecycleOwner(this);

        PrivacyProtectViewModel viewModel = ViewModelProviders.of(getActivity()).get(PrivacyProtectViewModel.class);
        dataBinding.setViewModel(viewModel);
        viewModel.agreeState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isAgree) {
                // A null value is ignored and leaves the dialog open.
                if (isAgree == null) {
                    return;
                }
                if (isAgree) {
                    dismiss();
                } else {
                    // cancel() runs the dialog's cancel callbacks as well as closing it, which
                    // sets refusal apart from the dismiss() used for agreement.
                    getDialog().cancel();
                }
            }
        });
        return dataBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 88dp is the total horizontal margin, split evenly by the centered gravity; on a
        // 1080px-wide screen at density 3 it is 264px, leaving an 816px-wide dialog.
        int marginHorizontal = ScreenUtil.dp2px(getContext(), 88f);
        int dialogWidth = screenWidth - marginHorizontal;//设置边距
        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);//居中
        getDialog().setCanceledOnTouchOutside(false);//点击屏幕不关闭弹窗
        getDialog().setCancelable(false);//按返回键不关闭弹窗
    }
}
