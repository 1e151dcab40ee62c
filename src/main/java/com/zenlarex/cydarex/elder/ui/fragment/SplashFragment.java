package com.zenlarex.cydarex.elder.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.IMultiAdObject;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.SplashBinding;
import com.zenlarex.cydarex.elder.viewmodel.SplashViewModel;

/**
 * Covers MainActivity while the splash runs: shows the splash ad of SplashViewModel and removes
 * itself once the view model posts finishEvent. The view model belongs to the activity, so
 * MainActivity and the red-pack observers see the same finishEvent.
 */
public class SplashFragment extends Fragment {

    private SplashBinding binding;
    private SplashViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_splash, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(SplashViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.adObject.observe(this, new Observer<IMultiAdObject>() {
            @Override
            public void onChanged(@Nullable IMultiAdObject adObject) {
                if (adObject == null) {
                    return;
                }
                binding.adContainer.removeAllViews();
                adObject.bindView(binding.adContainer, new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onADExposed() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdFailed(String message) {
                        viewModel.onSkipClick();
                    }
                });
            }
        });
        viewModel.finishEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean finish) {
                if (finish != null && finish && isAdded()) {
                    getFragmentManager().beginTransaction().remove(SplashFragment.this).commitAllowingStateLoss();
                }
            }
        });
        viewModel.loadSplashAd();
    }
}
