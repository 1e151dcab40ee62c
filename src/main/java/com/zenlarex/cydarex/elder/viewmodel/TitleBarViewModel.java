/*
 * Holds one data-binding field, title, for a title bar; the constructor sets nothing, so title
 * stays null until a caller sets it.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;

public class TitleBarViewModel extends BaseViewModel {

    public final ObservableField<String> title = new ObservableField<>();

    public TitleBarViewModel(@NonNull Application application) {
        super(application);
    }
}
