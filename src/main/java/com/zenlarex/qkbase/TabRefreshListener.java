/*
 * Declares two no-argument callbacks; @Keep preserves the type during shrinking.
 */
package com.zenlarex.qkbase;

import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;

@Keep
@SdkClass
public interface TabRefreshListener {

    void onTabRefresh();

    void onCleanAndRefresh();
}
