/*
 * Feed base fragment that forwards its lifecycle and visibility events to a FragmentVisibleHelper
 * built around itself, and exposes that helper through VisibilityHelperProvider. onResume and
 * onPause report visible and invisible to the helper, and hidden changes and user-visible-hint
 * changes each trigger a dispatch call on it. At creation, when the fragment sits inside a plugin
 * FragmentWrapper, it copies the parent's live userVisibleHint onto itself through the overridden
 * setUserVisibleHint. Each time its view is destroyed, HTTP requests tied to its context are
 * cancelled.
 */
package com.zenlarex.cydarex.content.feed.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.plugin.framework.runtime.fragment.FragmentWrapper;
import com.zenlarex.cydarex.content.feed.util.FragmentVisibilityUtil;
import com.zenlarex.cydarex.content.visible.BaseVisibilityHelper;
import com.zenlarex.cydarex.content.visible.FragmentVisibleHelper;
import com.zenlarex.cydarex.content.visible.VisibilityHelperProvider;

/**
 * 基类Fragment
 * 增加了对显示隐藏的判断
 */
abstract public class FeedBaseFragment extends BaseFragment implements VisibilityHelperProvider {

    /**
     * Created together with the fragment and kept for its whole life, so the helper returned by
     * getVisibilityHelper is always this same instance.
     */
    private final FragmentVisibleHelper visibleHelper = new FragmentVisibleHelper(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleBackPress();
    }

    /**
     * 插件化模式下，按父 Fragment 实时的 userVisibleHint 同步自身的 userVisibleHint
     */
    private void handleBackPress() {
        Fragment parentFragment = getParentFragment();

        // 插件化模式下才需要执行
        if (!(parentFragment instanceof FragmentWrapper)) {
            return;
        }

        // 获取实时的 userVisibleHint
        boolean visible = FragmentVisibilityUtil.isUserVisible(parentFragment);

        // Returning on an unchanged value avoids a redundant setUserVisibleHint call, which would
        // also send an extra dispatch to the visibility helper.
        if (visible == getUserVisibleHint()) {
            return;
        }

        // 手动更新 userVisibleHint
        setUserVisibleHint(visible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveState();
    }

    private void saveState() {
        // Runs on every view teardown and cancels the requests made under this fragment's context.
        HttpHelper.cancelAll(getContext());
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        visibleHelper.onUserVisible();
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
        visibleHelper.onUserInvisible();
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleHelper.dispatchShown();
    }

    @Override
    @CallSuper
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Super runs first so the stored hint is already updated when the helper is notified.
        super.setUserVisibleHint(isVisibleToUser);
        visibleHelper.dispatchHidden();
    }

    @NonNull
    @Override
    public BaseVisibilityHelper getVisibilityHelper() {
        return visibleHelper;
    }
}
