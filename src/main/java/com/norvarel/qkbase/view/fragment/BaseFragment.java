/*
 * Base fragment that inflates its layout once and reuses the root view across view recreation,
 * loads data once when the fragment is both user-visible and past onActivityCreated, and keeps
 * subclass state in the arguments bundle under "field_extras". Many lifecycle and attach callbacks
 * funnel into one visibility check that notifies a listener only when the computed value changes.
 * Network work is tracked two ways, a RequestTracker cancelled in onDestroy and a
 * CompositeDisposable disposed in onDestroyView.
 */
package com.norvarel.qkbase.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.basic.AppConfig;
import com.norvarel.cydarex.plugin.framework.runtime.fragment.PluginV4Fragment;
import com.norvarel.cydarex.utils.http.RequestTracker;
import com.norvarel.cydarex.utils.http.HttpLifecycle;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;

public abstract class BaseFragment
        extends PluginV4Fragment implements View.OnAttachStateChangeListener, HttpLifecycle {

    /**
     * Survives onDestroyView, so a later onCreateView returns the same view instead of inflating
     * again.
     */
    public View rootView;

    protected Activity activity;

    private boolean viewCreated;
    private boolean dataLoaded;
    /**
     * Lazily created by addRequest; disposed when the view is destroyed.
     */
    private io.reactivex.disposables.CompositeDisposable requestDisposables;
    private final RequestTracker httpHelper = new RequestTracker();

    public final void cancelRequests() {
        httpHelper.cancelAll();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            this.activity = activity;
        }

        setRefreshing(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

        setRefreshing(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setRefreshing(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isActive also restores saved state as a side effect; onFirstCreate runs only when the
        // arguments hold no saved state.
        if (!isActive()) {
            onFirstCreate();
        }

        viewCreated = true;
        // Setting viewCreated first lets a visible hint received before this point trigger the
        // deferred load now.
        handleBackPress();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // 避免不必要的 inflate
        int contentId = getLayoutId();
        if (contentId == 0) {
            throw new IllegalArgumentException("setContentViewLayoutId() returned 0, which is not allowed");
        }

        // initViews runs only on the first inflate; a reused root view keeps its earlier setup.
        if (rootView == null) {
            rootView = inflater.inflate(contentId, parent, false);
            initViews();
        } else {
            // A view can have only one parent, so the reused root is detached from its old
            // container before being returned.
            ViewGroup root = (ViewGroup) rootView.getParent();
            if (root != null) {
                root.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // The listener removes itself on detach, so a reused root view is registered again on
            // each onViewCreated.
            view.addOnAttachStateChangeListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setRefreshing(isVisibleToUser);
        handleBackPress();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        setRefreshing(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null) {
            v.removeOnAttachStateChangeListener(this);
        }
        setRefreshing(false);
    }

    private void handleBackPress() {
        // Loads once per fragment instance: dataLoaded is never cleared, so later visibility
        // changes or view recreation do not reload.
        if (getUserVisibleHint() && viewCreated && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @UiThread
    protected abstract void initViews();

    @UiThread
    protected abstract void loadData();

    protected void onFirstCreate() {

    }

    protected void onRestoreState(Bundle savedInstanceState) {

    }

    protected void onSaveState(Bundle outState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also saved here because the view is about to go, and onSaveInstanceState may not run on
        // this path.
        saveState();
        disposeRequests();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
        // In debug builds this hands the activity by reflection to a quality module's
        // setRefWatcherObject; failures are only printed.
        onRefreshStart();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
    }

    Bundle savedState;

    private void saveState() {
        // Without a view the last saved bundle is reused; without arguments nothing is persisted.
        if (getView() != null) {
            savedState = buildStateBundle();
        }
        if (savedState != null) {
            Bundle arguments = getArguments();
            if (arguments == null) return;
            arguments.putBundle("field_extras", savedState);
        }
    }

    private boolean isActive() {
        Bundle arguments = getArguments();
        if (arguments == null) return false;
        // Keeps the bundle in savedState so a later saveState without a view can write it back.
        savedState = arguments.getBundle("field_extras");
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    private Bundle buildStateBundle() {
        Bundle bundle = new Bundle();
        onSaveState(bundle);
        return bundle;
    }

    private boolean started = false;
    private boolean lastVisible = false;

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;

        setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        setRefreshing(true);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        this.started = false;
        setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        setRefreshing(!hidden);
    }

    // Recomputes whether the fragment is shown to the user and notifies the listener on change.
    private void setRefreshing(boolean waiting) {

        // Visible means started, attached and shown, and user-visible; after onStop a visible
        // fragment reports false exactly once.
        boolean vis = started && isVisible() && getUserVisibleHint();

        if (vis != lastVisible) {
            lastVisible = vis;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(this, lastVisible);
            }
        }
    }


    private OnVisibilityChangedListener visibilityListener;

    // In debug builds the activity is handed to the quality module via reflection.
    private void onRefreshStart() {
        if (AppConfig.isDebug()) {
            try {
                Class<?> appClass = Class.forName("com.norvarel.cydarex.qkquality.app.QualityApplication");
                Method setRefWatcherMethod = appClass.getMethod("setRefWatcherObject", Context.class);
                setRefWatcherMethod.invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void disposeRequests() {
        if (requestDisposables != null) {
            requestDisposables.dispose();
        }
    }

    public void addRequest(io.reactivex.disposables.Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a new container
        // is made after disposeRequests.
        if (requestDisposables == null || requestDisposables.isDisposed()) {
            requestDisposables = new io.reactivex.disposables.CompositeDisposable();
        }
        requestDisposables.add(disposable);
    }
}
