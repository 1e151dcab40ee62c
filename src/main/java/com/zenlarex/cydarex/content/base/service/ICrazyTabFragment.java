/*
 * Callbacks that let the hosting side tell a tab fragment it was resumed or paused.
 */
package com.zenlarex.cydarex.content.base.service;

import android.support.annotation.Keep;

/**
 * 提供外界 Tab Fragment 能力的接口抽象
 */
@Keep
public interface ICrazyTabFragment {

    void onResumeFromOuterSide();


    void onPauseFromOuterSide();


}
