/*
 * Shows a fragment resolved at runtime from a route path in its arguments, as a child inside a
 * full-size FrameLayout. onCreateView builds the container and keeps the child FragmentManager;
 * onViewCreated then reuses a restored child or builds, configures and adds a new one. Once the
 * child exists, the arguments, visibility hint and hidden state set on the wrapper are forwarded
 * to it.
 */
package com.norvarel.cydarex.content.base;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.feed.news.R;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.plugin.framework.runtime.fragment.PluginV4Fragment;

/**
 * fragment包装器, 通过路由路径加载真实的fragment并管理其显示
 */
@Keep
public class FragmentWrapper extends PluginV4Fragment {

    private static final String TAG = "FragmentWrapper";

    public static String ROUTER_PATH = "router_path";

    /**
     * Container id; onViewCreated uses it both to find a restored child and as the replace target,
     * so the two always refer to the same view.
     */
    private int id = R.id.qk_video_view_id;
    /**
     * Null before onViewCreated, or when no path is set or building fails; each forwarder checks
     * it before use.
     */
    @Nullable
    private Fragment mPluginFragment;

    private FragmentManager childFragmentManager;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        setArgumentsToChild(args);

        // The flag is added only when absent, so a value the caller set explicitly, including
        // false, is kept.
        if (args != null && !args.containsKey("_fm_commit_now")) {
            args.putBoolean("_fm_commit_now", true);
        }
    }

    private void setArgumentsToChild(Bundle args) {
        if (mPluginFragment != null) {
            if (args == null) {
                args = new Bundle();
            }
            final Bundle pluginArguments = mPluginFragment.getArguments();
            // 如果插件fragment已有arguments, 则合并到新的参数中
            if (pluginArguments != null && args != pluginArguments) {
                // putAll lets the child's existing values overwrite same-named keys in the
                // incoming bundle; the identity check skips merging a bundle into itself.
                args.putAll(pluginArguments);
            }
            mPluginFragment.setArguments(args);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();

        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(id);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            // After a recreation the child FragmentManager restores the previous child into the
            // container, so it is reused here instead of adding a second instance.
            Fragment fragment = getChildFragmentManager().findFragmentById(id);
            if (fragment == null) {
                mPluginFragment = makeRealFragment();
                // A new child gets the arguments and a false visibility hint before commitNow,
                // which adds it synchronously so it is attached before this method returns.
                if (mPluginFragment != null) {
                    //设置参数
                    setArgumentsToChild(getArguments());
                    if (!getUserVisibleHint()) {
                        //默认Fragment的为true， 所以只有false时候才需要设置
                        mPluginFragment.setUserVisibleHint(false);
                    }

                    //添加到fragment栈内
                    getChildFragmentManager().beginTransaction().replace(id, mPluginFragment).commitNow();
                }
            } else {
                mPluginFragment = fragment;
            }
        }catch (Exception e){
            // Failures, such as a route result that is not a Fragment and so fails the cast, are
            // only printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * 通过路由路径构建真实的fragment
     *
     * @return fragment
     */
    protected Fragment makeRealFragment() {
        String path = getRouterPath();
        // An absent or empty path yields null, so no child is added.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return (Fragment) Router.build(path).getFragment(getContext());
    }

    protected String getRouterPath() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString(ROUTER_PATH) : null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mPluginFragment != null) {
            mPluginFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // commitNowAllowingStateLoss applies the hide or show immediately and does not throw if
        // state was already saved.
        if (mPluginFragment != null && childFragmentManager != null) {
            final FragmentTransaction tran = childFragmentManager.beginTransaction();
            (hidden ? tran.hide(mPluginFragment) : tran.show(mPluginFragment)).commitNowAllowingStateLoss();
        }
    }

    @Keep
    public Fragment getRealFragment() {
        if (mPluginFragment instanceof com.norvarel.cydarex.plugin.framework.runtime.fragment.FragmentWrapper) {
            return ((com.norvarel.cydarex.plugin.framework.runtime.fragment.FragmentWrapper) mPluginFragment).getRealFragment();
        }
        return mPluginFragment;
    }
}
