/*
 * Holds an observable title, subtitle and subtitle color for one settings row, so data-bound views
 * update when any of them changes.
 */
package com.zenlarex.cydarex.elder.model;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;

public class SettingsItemModel {

    // 标题
    public ObservableField<String> itemTitle = new ObservableField<>();
    // 副标题
    public ObservableField<String> subTitle = new ObservableField<>();
    // 副标题颜色
    public ObservableInt subTitleColor = new ObservableInt();
}
