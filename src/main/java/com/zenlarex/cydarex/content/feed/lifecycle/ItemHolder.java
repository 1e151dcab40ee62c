/*
 * Base class for feed item holders that links each item to its host activity, fragment and page
 * label arguments, and tracks when its view is visible. The constructor reads label values from
 * the enclosing fragment's arguments or the activity's intent extras, registers with
 * FragmentLifecycleRegistry, and hands the holder to AttachWatcher and FollowPraiseWatcher, which
 * later call dispatchVisibility and refresh the bound model. bindItem stores the model and
 * position and calls the subclass's onBindItem, skipping repeats within the provider's minimum
 * notify interval. dispatchVisibility records the flag and passes it to onShown or onHidden, then
 * to registered observers.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.SupportActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ItemHolder extends RvBaseFeedItem {

    /**
     * Pixel sizes are converted from dp once, when the class loads.
     */
    protected static final int SPACE_2 = ScreenUtil.dp2px(2.0F);
    protected static final int SPACE_3 = ScreenUtil.dp2px(3.0F);
    protected static final int SPACE_4 = ScreenUtil.dp2px(4.0F);
    protected static final int SPACE_6 = ScreenUtil.dp2px(6.0F);
    protected static final int SPACE_8 = ScreenUtil.dp2px(8.0F);
    protected static final int SPACE_12 = ScreenUtil.dp2px(12.0F);
    protected static final int SPACE_15 = ScreenUtil.dp2px(15.0F);
    protected static final int SPACE_30 = ScreenUtil.dp2px(30.0F);
    protected static final int SPACE_34 = ScreenUtil.dp2px(34.0F);
    protected static final int SPACE_38 = ScreenUtil.dp2px(38.0F);

    private final int tplId;

    /**
     * Fixed wrapper whose real provider is set later in onItemCreated; getPageProvider returns the
     * wrapper, getCurrentProvider whatever it currently wraps.
     */
    private final DelegatingPageProvider<NewsItemModel> pageHolder = new DelegatingPageProvider<>();
    private WeakReference<Fragment> fragmentRef;
    private WeakReference<Activity> activityRef;

    /**
     * Scratch map used only inside findSupportFragment and emptied before and after each use.
     */
    private Map<View, Fragment> viewFragments = new HashMap<>();
    private ObserverList observers = new ObserverList();

    private NewsItemModel itemData;
    private int boundPosition;

    private boolean itemVisible;
    /**
     * lastData, lastPosition and lastBindTime remember the previous bind for the repeat check in
     * bindItem.
     */
    private NewsItemModel lastData;
    private int lastPosition;
    private int labelCid;
    private int labelType;
    private int containerCid;
    private String labelName;

    private long lastBindTime;

    public ItemHolder(ViewGroup parent, View itemView, int tplId) {
        super(itemView);

        this.tplId = tplId;

        long t = isLogEnabled() ? SystemClock.elapsedRealtime() : 0;
        readLabelArgs(parent);
        if (isLogEnabled()) {
            Log.i("RvBaseFeedItem", getTplId() + "|onCreateItem: findPageLabel=" + (SystemClock.elapsedRealtime() - t));
        }

        prepare();

        // When no RecyclerView encloses the parent, attach calls dispatchVisibility at once, so
        // onShown or onHidden can run before a subclass constructor body has finished.
        AttachWatcher.attach(this, parent);
        FollowPraiseWatcher.register(this, parent);
    }

    private void prepare() {
        FragmentLifecycleRegistry.getInstance().register(this);
    }

    public void addLifecycleObserver(VisibilityCallback callback) {
        FragmentLifecycleRegistry.getInstance().addCallback(this, callback);
    }

    public void removeLifecycleObserver(VisibilityCallback callback) {
        FragmentLifecycleRegistry.getInstance().removeCallback(this, callback);
    }

    @Override
    public final int getTplId() {
        return tplId;
    }

    public final <T extends View> T findView(@IdRes int id) {
        return getItemView().findViewById(id);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    public IPageProvider<NewsItemModel> getPageProvider() {
        return pageHolder;
    }

    public IPageProvider<NewsItemModel> getCurrentProvider() {
        return pageHolder.getProvider();
    }

    public int getLabelCid() {
        return labelCid;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getContainerCid() {
        return containerCid;
    }

    public boolean isItemVisible() {
        return itemVisible;
    }

    public Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public Context getViewContext() {
        return getItemView().getContext();
    }

    @Override
    public Object getData() {
        return getItemData();
    }

    @Override
    public void bindData(Object data, int position) {
        bindItem((NewsItemModel) data, position);
    }

    public void addObserver(VisibilityChangeListener observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(VisibilityChangeListener observer) {
        observers.removeObserver(observer);
    }

    @Override
    @CallSuper
    public void onItemCreated(IPageProvider provider) {
        // The provider is set first, so it is in place even when the label lookup below is
        // skipped.
        pageHolder.setProvider(provider);

        // If the constructor already found a fragment, the method stops here; otherwise the lookup
        // is retried from the item view, whose ancestry may by now reach a fragment or activity.
        if (getFragment() != null) {
            return;
        }
        View itemView = getItemView();
        if (!(itemView instanceof ViewGroup)) {
            return;
        }
        readLabelArgs((ViewGroup) itemView);
    }

    private void readLabelArgs(ViewGroup parent) {
        // findActivityFromView yields a FragmentActivity or null, so the cast below holds whenever
        // the SupportActivity check passes.
        Activity activity = findActivityFromView(parent);
        if (activity instanceof SupportActivity) {
            Fragment fragment = findSupportFragment(parent, (FragmentActivity) activity);
            Bundle args;
            // Fragment arguments take precedence over the activity's intent extras. With no
            // bundle, the label fields keep their earlier values, initially 0 and null.
            if (fragment != null) {
                args = fragment.getArguments();
            } else {
                args = activity.getIntent().getExtras();
            }
            if (args != null) {
                labelCid = args.getInt("field_label_cid", 0);
                labelType = args.getInt("field_label_c_type", 0);
                containerCid = args.getInt("field_label_container_cid", 0);
                labelName = args.getString("field_label_name", "");
            }

            activityRef = new WeakReference<>(activity);
            if (fragment != null) {
                fragmentRef = new WeakReference<>(fragment);
            }
        }
        if (isLogEnabled()) {
            Log.i("RvBaseFeedItem", "createItem: labelCid=" + labelCid + " | containerCid=" + containerCid);
        }
    }

    private Activity findActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Activity activity = findActivityFromContext(view.getContext());
        // A context that unwraps to an Activity that is not a FragmentActivity counts as none, and
        // the search retries from the root view's context; at the root itself it returns null.
        if (activity instanceof FragmentActivity) {
            return activity;
        }
        View parent = view.getRootView();
        if (parent != view) {
            return findActivityFromView(parent);
        }
        return null;
    }

    private Activity findActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Unwraps ContextWrapper chains, such as a theme wrapper around the activity, until an
        // Activity is found or a non-wrapper context ends the search.
        if (!(context instanceof ContextWrapper)) {
            return null;
        }
        return findActivityFromContext(((ContextWrapper) context).getBaseContext());
    }

    private Fragment findSupportFragment(View parent, FragmentActivity activity) {
        if (parent == null || activity == null) {
            return null;
        }
        Fragment fragment = null;
        // Each fragment's root view is mapped to its fragment, then the walk goes up from parent
        // until a mapped view, the activity's content view or a non-View parent is reached; the
        // first mapped view found is the nearest enclosing fragment. Any error is swallowed and
        // the result found so far is returned.
        viewFragments.clear();
        try {
            collectFragments(activity.getSupportFragmentManager().getFragments(), viewFragments);
            View content = activity.findViewById(android.R.id.content);
            View theView = parent;
            while (!theView.equals(content)) {
                fragment = viewFragments.get(theView);
                if (fragment != null || !(theView.getParent() instanceof View)) {
                    break;
                }
                theView = (View) theView.getParent();
            }
        } catch (Throwable t) {
            if (isLogEnabled()) {
                Log.e("RvBaseFeedItem", "findSupportFragment: ", t);
            }
        } finally {
            viewFragments.clear();
        }
        return fragment;
    }

    private static void collectFragments(@Nullable Collection<Fragment> fragments, @NonNull Map<View, Fragment> map) {
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Fragments without a view cannot own part of the view tree, and their child fragments
            // are not visited either.
            if (fragment == null || fragment.getView() == null) {
                continue;
            }
            map.put(fragment.getView(), fragment);
            collectFragments(fragment.getChildFragmentManager().getFragments(), map);
        }
    }

    public final void bindItem(NewsItemModel data, int position) {

        // Example with a 500 ms interval: a bind at 1000 stores lastBindTime 1000. The same data
        // object and position at 1300 gives 300, which is not over 500, so the call is skipped; at
        // 1600 it gives 600 and binds again. A different object, a different position,
        // shouldRebind returning false or an interval of 0 or less always binds.
        long notify = pageHolder == null ? 0 : pageHolder.getMinNotifyTime();
        // 同一数据和位置在最小通知间隔内不重复绑定
        if (!shouldRebind()
                || notify <= 0
                || data != lastData
                || position != lastPosition
                || SystemClock.elapsedRealtime() - lastBindTime > notify) {
            long t = isLogEnabled() ? SystemClock.elapsedRealtime() : 0;
            this.itemData = data;
            this.boundPosition = position;
            // Exceptions from the subclass are printed and swallowed, so the last-bind fields
            // below are still updated.
            try {
                onBindItem(data, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isLogEnabled()) {
                Log.i("RvBaseFeedItem", getTplId() + "|" + "bindData: use time:" + (SystemClock.elapsedRealtime() - t));
            }
            lastData = data;
            lastPosition = position;
            // A zero time with no interval keeps the skip check off. resetBindTime also zeros the
            // time, so in practice the next bind with the same data goes through.
            lastBindTime = notify <= 0 ? 0 : SystemClock.elapsedRealtime();
        }
    }

    public final void resetBindTime() {
        lastBindTime = 0;
    }

    public final NewsItemModel getItemData() {
        return itemData;
    }

    @Override
    public int getBoundPosition() {
        return boundPosition;
    }

    final void dispatchVisibility(final boolean visible) {
        // The flag is stored before the hooks run, so isItemVisible already returns the new state
        // inside onShown, onHidden and the observers; repeated values are not filtered out.
        itemVisible = visible;
        if (visible) {
            onShown();
        } else {
            onHidden();
        }
        observers.onVisibilityChanged(visible);
    }

    protected abstract void onBindItem(NewsItemModel model, int position);

    /**
     * Returning false makes bindItem bind on every call, ignoring the notify interval.
     */
    protected boolean shouldRebind() {
        return true;
    }

    protected void onShown() {

    }

    protected void onHidden() {

    }

    private boolean isLogEnabled() {
        return false;
    }

}
