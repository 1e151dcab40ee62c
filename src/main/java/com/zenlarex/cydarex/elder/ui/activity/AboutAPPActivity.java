/*
 * Shows the app information screen. It inflates the about-app layout through data binding and
 * gives it three things: an AboutAppViewModel, an ActivityFinisher presenter and a title bar
 * model. Both view models come from ViewModelProviders scoped to this activity, so they survive
 * configuration changes.
 */
package com.zenlarex.cydarex.elder.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.kuailaikan.news.databinding.AboutAppBinding;
import com.zenlarex.cydarex.elder.base.activity.ActivityFinisher;
import com.zenlarex.cydarex.elder.base.ui.BaseElderActivity;
import com.zenlarex.cydarex.elder.viewmodel.AboutAppViewModel;
import com.zenlarex.cydarex.elder.viewmodel.TitleBarViewModel;

public class AboutAPPActivity extends BaseElderActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AboutAppBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_about_app);
        AboutAppViewModel aboutApp = ViewModelProviders.of(this).get(AboutAppViewModel.class);
        dataBinding.setAboutApp(aboutApp);
        dataBinding.setPresenter(new ActivityFinisher(this));

        TitleBarViewModel titleBarViewModel = ViewModelProviders.of(this).get(TitleBarViewModel.class);
        // The title reuses the about_us string, so this screen and AboutUsActivity show the same
        // heading.
        titleBarViewModel.title.set(getResources().getString(R.string.about_us));
        dataBinding.setTitleBar(titleBarViewModel);
    }

}
