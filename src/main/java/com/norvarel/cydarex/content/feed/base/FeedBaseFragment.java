/*
 * Base fragment for feed pages that passes resume, pause, hidden and user-visible changes to a
 * FragmentVisibleHelper and exposes that helper through VisibleHelperProvider. At creation it
 * copies the visibility of a FragmentWrapper parent, and when its view is destroyed it cancels
 * HTTP requests tied to its context. Subclasses overriding the CallSuper methods must call super,
 * or the helper misses those events.
 */
package com.norvarel.cydarex.content.feed.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.cydarex.content.feed.utils.FragmentUtils;
import com.norvarel.cydarex.content.visible.FragmentVisibleHelper;
import com.norvarel.cydarex.content.visible.VisibilityHelper;
import com.norvarel.cydarex.content.visible.VisibleHelperProvider;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.plugin.framework.runtime.fragment.FragmentWrapper;

/**
 * owner fragment
 */
public abstract class FeedBaseFragment extends BaseFragment implements VisibleHelperProvider {

    /**
     * Built during construction with this fragment as its owner, so exactly one helper exists per
     * fragment.
     */
    private final FragmentVisibleHelper visibleHelper = new FragmentVisibleHelper(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleBackPress();
    }

    /**
     * 父Fragment为插件包装Fragment时，同步其可见状态
     */
    private void handleBackPress() {
        Fragment parentFragmentAt = getParentFragment();
        if (!(parentFragmentAt instanceof FragmentWrapper)) return;
        // Copies the parent's visibility and skips the call when the hints already match, since
        // setUserVisibleHint below also notifies the helper.
        boolean userVisible = FragmentUtils.isUserVisible(parentFragmentAt);
        if (userVisible == getUserVisibleHint()) {
            return;
        }
        setUserVisibleHint(userVisible);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests made under this fragment's context.
        cancelRequests2();
    }

    /**
     * 取消请求
     */
    private void cancelRequests2() {
        HttpHelper4Sdk.cancelAll(getContext());
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super, so the helper runs once the fragment's own state is updated.
        visibleHelper.onResume();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        visibleHelper.onPause();
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleHelper.dispatchResumed();
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHelper.dispatchPaused();
    }

    @NonNull
    @Override
    public VisibilityHelper getVisibleHelper() {
        return visibleHelper;
    }
}
