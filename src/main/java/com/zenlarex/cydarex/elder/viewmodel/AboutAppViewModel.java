/*
 * Exposes the app's distribution channel to data binding: the constructor reads it once through
 * ChannelUtils and stores it in channel, which nothing here refreshes afterward.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.zenlarex.open.common.util.ChannelUtils;
import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;

public class AboutAppViewModel extends BaseViewModel {

    public final ObservableField<String> channel = new ObservableField<>();

    public AboutAppViewModel(@NonNull Application application) {
        super(application);

        channel.set(ChannelUtils.getChannel(application));
    }
}
