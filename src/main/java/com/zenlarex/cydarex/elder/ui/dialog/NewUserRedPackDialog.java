/*
 * Shows a full-screen new-user dialog whose actions arrive as NewUserRedPackViewModel events. The
 * view model comes from its own getInstance with the Application rather than from a
 * ViewModelProvider, while every observer is tied to this fragment. openEvent cancels the dialog
 * and logs a dismiss. dismissEvent closes it with no tracking. closeEvent closes it, switches the
 * main tab and logs a click.
 */
package com.zenlarex.cydarex.elder.ui.dialog;

import android.arch.lifecycle.Observer;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.NewUserRedPackBinding;
import com.zenlarex.open.common.tracking.EventTracker;
import com.zenlarex.cydarex.core.ActivityStack;
import com.zenlarex.cydarex.elder.base.ui.BaseDialogFragment;
import com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackViewModel;

public class NewUserRedPackDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NewUserRedPackBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_new_user_red_pack, container,false);
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        NewUserRedPackViewModel viewModel = NewUserRedPackViewModel.getInstance(getActivity().getApplication());
        dataBinding.setViewModel(viewModel);
        viewModel.openEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                getDialog().cancel();
                new EventTracker.Builder()
                        .setPage("NewUserRedPackDialog")
                        .setAction("dismiss")
                        .setEvent("new_user_red_pack_dialog_dismiss")
                        .send();
            }
        });
        viewModel.dismissEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Closes without any tracking, unlike the other two branches.
                getDialog().dismiss();
            }
        });

        viewModel.closeEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                getDialog().dismiss();
                // Passes the fixed id 1060001 to ActivityStack after the dialog is already
                // dismissed.
                ActivityStack.getInstance().selectMainTab(1060001);

                new EventTracker.Builder()
                        .setPage("NewUserRedPackDialog")
                        .setAction("onClick")
                        .setEvent("new_user_red_pack_dialog_click")
                        .send();
            }
        });
        new EventTracker.Builder()
                .setPage("NewUserRedPackDialog")
                .setAction("show")
                .setEvent("new_user_red_pack_dialog_show")
                .send();
        return dataBinding.getRoot();
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in super.onStart, so the window can be sized only after
        // this call.
        super.onStart();
        //全屏
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
