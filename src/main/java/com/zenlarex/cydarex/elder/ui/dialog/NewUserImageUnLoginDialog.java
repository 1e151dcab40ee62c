/*
 * Shows a full-screen new-user dialog driven by a fragment-scoped NewUserRedPackUnLoginViewModel.
 * onCreateView binds the layout, registers three event observers and logs a show event. onStart
 * sets loginState to true and stretches the window. openEvent cancels the dialog and logs a
 * dismiss. closeEvent starts login on the host activity and leaves the dialog open. showEvent
 * dismisses the dialog.
 */
package com.zenlarex.cydarex.elder.ui.dialog;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.NewUserRedPackUnLoginBinding;
import com.zenlarex.open.common.tracking.EventTracker;
import com.zenlarex.cydarex.elder.base.ui.BaseDialogFragment;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.elder.viewmodel.NewUserRedPackUnLoginViewModel;

public class NewUserImageUnLoginDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NewUserRedPackUnLoginBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_new_user_unlogin, container,false);
        // ViewModelProviders keyed on this fragment returns one cached instance, so the
        // getViewModel call in onStart reaches the same object that is bound here.
        NewUserRedPackUnLoginViewModel viewModel = getViewModel();
        dataBinding.setViewModel(viewModel);
        viewModel.openEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // cancel() also runs the dialog's cancel callbacks before closing, which the plain
                // dismiss() in the showEvent branch does not.
                getDialog().cancel();
                new EventTracker.Builder()
                        .setPage("NewUserImageUnLoginDialog")
                        .setAction("dismiss")
                        .setEvent("new_user_image_unlogin_dialog_dismiss")
                        .send();
            }
        });
        viewModel.closeEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The dialog is not closed here; it stays up until openEvent or showEvent fires.
                LoginManager.getInstance(getContext()).login(getActivity());

                new EventTracker.Builder()
                        .setPage("NewUserImageUnLoginDialog")
                        .setAction("onClick")
                        .setEvent("new_user_image_unlogin_dialog_click")
                        .send();
            }
        });

        viewModel.showEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                dismiss();
            }
        });
        new EventTracker.Builder()
                .setPage("NewUserImageUnLoginDialog")
                .setAction("onClick")
                .setEvent("new_user_image_unlogin_dialog_show")
                .send();
        return dataBinding.getRoot();
    }

    private NewUserRedPackUnLoginViewModel getViewModel() {
        return ViewModelProviders.of(this).get(NewUserRedPackUnLoginViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        //全屏
        getViewModel().loginState.setValue(true);
        // Set after super.onStart, by which point the DialogFragment has shown its dialog and the
        // window exists; this runs again on every start.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
