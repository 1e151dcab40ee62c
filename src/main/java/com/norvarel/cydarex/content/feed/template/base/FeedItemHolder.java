/*
 * Base class for feed template view holders; adds page context, a bind throttle and attach
 * tracking to FeedItemBase. On construction it walks from the parent view to its Activity and the
 * enclosing support Fragment and reads label values from their bundles. It then registers itself
 * with VisibilityManager, ItemAttachTracker and ItemVisibilityRegistrar. bindItem stores the data
 * and position and calls the subclass's onBindData, skipping a repeat bind of the same data and
 * position inside the page provider's minimum notify interval. dispatchAttached, driven by
 * ItemAttachTracker, runs the onAttached or onDetached hook and then the PageVisibilityListeners.
 */
package com.norvarel.cydarex.content.feed.template.base;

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
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class FeedItemHolder extends FeedItemBase {
    // 公共尺寸变量
    protected final static int dp2 = ScreenUtil.dp2px(2.0F);
    /**
     * Converted once at class load via ScreenUtil and shared by all subclasses.
     */
    protected final static int dp3 = ScreenUtil.dp2px(3.0F);
    protected final static int dp4 = ScreenUtil.dp2px(4.0F);
    protected final static int dp6 = ScreenUtil.dp2px(6.0F);
    protected final static int dp8 = ScreenUtil.dp2px(8.0F);
    protected final static int dp12 = ScreenUtil.dp2px(12.0F);
    protected final static int dp15 = ScreenUtil.dp2px(15.0F);
    protected final static int dp30 = ScreenUtil.dp2px(30.0F);
    protected final static int dp34 = ScreenUtil.dp2px(34.0F);
    protected final static int dp38 = ScreenUtil.dp2px(38.0F);

    /**
     * Label values stay at their initial values until resolveLabel finds a bundle; missing keys
     * then read as 0, or as an empty name.
     */
    private int labelCid;
    private String labelName;
    private int labelContainerCid;
    private int labelCType;
    /**
     * Last state passed to dispatchAttached.
     */
    private boolean attached;

    /**
     * Weak references let a recycled holder outlive its page without keeping it in memory.
     */
    private WeakReference<Fragment> fragmentRef;
    private WeakReference<Activity> activityRef;
    private NewsItemModel data;
    private int boundPosition;
    /**
     * Bind throttle state: lastData is compared by identity, and lastBindTime is elapsed-realtime
     * milliseconds, or 0 when throttling is off.
     */
    private NewsItemModel lastData;
    private int lastPosition;
    private long lastBindTime;

    /**
     * A stable wrapper handed out before onItemCreated supplies the real provider;
     * getPageProviderSnapshot exposes the current delegate itself.
     */
    private final PageProviderWrapper<NewsItemModel> pageProvider = new PageProviderWrapper<>();
    /**
     * Scratch map reused by findSupportFragment; it is cleared before and after each search.
     */
    private Map<View, Fragment> fragmentByView = new HashMap<>();

    /**
     * Listeners notified from dispatchAttached after the attach hooks have run.
     */
    private ListenerList listeners = new ListenerList();


    private final int tplId;

    @Override
    public void attachEntranceData(String url, String contentId) {
        super.attachEntranceData(url, contentId);
    }

    @Override
    public void bindData(Object data, int position) {
        bindItem((NewsItemModel) data, position);
    }

    @Override
    public View getBaseView() {
        return super.getBaseView();
    }

    @Override
    public Object getData() {
        return getItemData();
    }

    /**
     * tplId is assigned first because the logging in this constructor reads it. Label resolution
     * runs before the registrations, so the trackers see a holder that already has its page
     * context.
     */
    public FeedItemHolder(ViewGroup parent, View itemView, int tplId) {
        super(itemView);
        this.tplId = tplId;
        // isVideoView returns false here, so this timing and the log below do not run.
        long start = isVideoView() ? SystemClock.elapsedRealtime() : 0;
        resolveLabel(parent);
        if (isVideoView()) {
            Log.i("RvBaseFeedItem", getTplId() + "|onCreateItem: findPageLabel=" +
                    (SystemClock.elapsedRealtime() - start));
        }
        onUpdate();
        ItemAttachTracker.track(this, parent);
        ItemVisibilityRegistrar.register(this, parent);
    }

    private void onUpdate() {
        // Registers this holder with VisibilityManager, which the add and remove page-callback
        // methods below also address by holder.
        VisibilityManager.getInstance().watch(this);
    }

    public void addPageCallback(VisibilityListener visibilityCallback) {
        VisibilityManager.getInstance().addListener(this, visibilityCallback);
    }

    public void removePageCallback(VisibilityListener visibilityCallback) {
        VisibilityManager.getInstance().removeListener(this, visibilityCallback);
    }

    @Override
    public final int getTplId() {
        return tplId;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(@IdRes int id) {
        return (T)getItemView().findViewById(id);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    public IPageProvider<NewsItemModel> getPageProvider() {
        return pageProvider;
    }

    public IPageProvider<NewsItemModel> getPageProviderSnapshot() {
        return pageProvider.getDelegate();
    }

    public int getLabelCid() {
        return labelCid;
    }

    public int getLabelCType() {
        return labelCType;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getLabelContainerCid() {
        return labelContainerCid;
    }

    public Fragment getFragment() {
        // Null when no enclosing fragment was found or the fragment has been collected.
        return fragmentRef == null ? null : fragmentRef.get();
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public Context getContext() {
        return getItemView().getContext();
    }


    public void addStateListener(PageVisibilityListener listener) {
        listeners.addListener(listener);
    }

    public void removeStateListener(PageVisibilityListener listener) {
        listeners.removeListener(listener);
    }

    @CallSuper
    @Override
    public void onItemCreated(IPageProvider provider) {
        // The delegate is set first. A second label lookup, starting from the item view itself, is
        // tried only if construction found no fragment.
        pageProvider.setDelegate(provider);
        if (getFragment() == null) {
            View itemView = getItemView();
            if (itemView instanceof ViewGroup) {
                resolveLabel((ViewGroup)itemView);
            }
        }
    }

    private void resolveLabel(ViewGroup itemView) {
        // 检测 itemView 的 Activiy & Fragment
        Activity activity = findActivity(itemView);
        // findActivity returns only a FragmentActivity or null, so the cast holds. Other
        // activities leave the labels and references untouched.
        if (activity instanceof SupportActivity) {
            Fragment fragment = findSupportFragment(itemView, (FragmentActivity)activity);
            Bundle bundle;
            if (fragment != null) {
                bundle = fragment.getArguments();
            } else {
                // With no enclosing fragment, the labels come from the activity's intent extras
                // instead.
                bundle = activity.getIntent().getExtras();
            }
            if (bundle != null) {
                labelCid = bundle.getInt("field_label_cid", 0);
                labelCType = bundle.getInt("field_label_c_type", 0);
                labelContainerCid = bundle.getInt("field_label_container_cid", 0);
                labelName = bundle.getString("field_label_name", "");
            }
            // activityRef is set even when no bundle exists. fragmentRef keeps any earlier value
            // when this pass finds no fragment.
            activityRef = new WeakReference<>(activity);
            if (fragment != null) {
                fragmentRef = new WeakReference<>(fragment);
            }
        }
        if (isVideoView()) {
            Log.i("RvBaseFeedItem", "createItem: labelCid=" + labelCid +
                    " | containerCid=" + labelContainerCid);
        }
    }

    /**
     * Tries the view's own context first. If that is not a FragmentActivity, retries from the root
     * view, whose context may differ; a root view is its own root, which ends the recursion with
     * null.
     */
    private Activity findActivity(View itemView) {
        if (itemView == null) {
            return null;
        }
        Activity activity = unwrapActivity(itemView.getContext());
        if (activity instanceof FragmentActivity) {
            return activity;
        }
        View rootView = itemView.getRootView();
        if (rootView != itemView) {
            return findActivity(rootView);
        } else {
            return null;
        }
    }

    /**
     * Peels ContextWrapper layers until it reaches an Activity, or returns null once the chain
     * ends in a non-wrapper context.
     */
    private Activity unwrapActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Maps every fragment's root view, including nested child fragments, to its fragment. Then
     * walks up from the item view and returns the first ancestor, or the item view itself, that is
     * a fragment root; so the innermost enclosing fragment wins.
     */
    private Fragment findSupportFragment(View itemView, FragmentActivity activity) {
        if (itemView == null || activity == null) {
            return null;
        }
        Fragment fragment = null;
        fragmentByView.clear();
        try {
            collectFragments(activity.getSupportFragmentManager().getFragments(), fragmentByView);
            View target = activity.findViewById(android.R.id.content);
            View v = itemView;
            // The walk stops at android.R.id.content: fragments are only looked for inside the
            // content area. If itemView is the content view itself, the result is null.
            while (!v.equals(target)) {
                fragment = fragmentByView.get(v);
                // A non-View parent means the top of the hierarchy was reached without a match, so
                // the null fragment is returned.
                if (fragment != null || !(v.getParent() instanceof View)) {
                    return fragment;
                }
                v = (View) v.getParent();
            }
        } catch (Throwable e) {
            if (isVideoView()) {
                Log.e("RvBaseFeedItem", "findSupportFragment: ", e);
            }
        } finally {
            // Clearing in finally drops the strong references to fragments and views on every exit
            // path.
            fragmentByView.clear();
        }
        return fragment;
    }

    /**
     * Depth first: fragments without a view are skipped together with their children.
     */
    private static void collectFragments(@Nullable Collection<Fragment> fragments, @NonNull Map<View, Fragment> fragmentByView) {
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getView() != null) {
                fragmentByView.put(fragment.getView(), fragment);
                collectFragments(fragment.getChildFragmentManager().getFragments(), fragmentByView);
            }
        }
    }

    /**
     * 绑定数据
     * @param data 数据
     * @param position 位置
     */
    public final void bindItem(NewsItemModel data, int position) {
        // pageProvider is final and non-null; the interval comes from whatever provider it
        // currently wraps.
        long time = pageProvider == null ? 0 : pageProvider.getMinNotifyTime();
        // Binding is skipped only when shouldRebind is true, the interval is positive, and the
        // same data object and position were bound less than the interval ago. Example: with a 500
        // ms interval, rebinding the same item 200 ms later is skipped; 600 ms later it runs.
        if (!shouldRebind() || time <= 0 || data != lastData ||
                position != lastPosition ||
                SystemClock.elapsedRealtime() - lastBindTime > time) {
            long start = isVideoView() ? SystemClock.elapsedRealtime() : 0;
            this.data = data;
            boundPosition = position;
            if (data != null) {
                attachEntranceData(data.url, data.getCid());
            }
            try {
                // An exception from a subclass is printed and swallowed; the throttle fields below
                // are still updated, so an immediate retry with the same data can be skipped.
                onBindData(data, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isVideoView()) {
                Log.i("RvBaseFeedItem", getTplId() + "|bindData: use time:" +
                        (SystemClock.elapsedRealtime() - start));
            }
            lastData = data;
            lastPosition = position;
            // Stored only when throttling is active; otherwise 0, which the check above never
            // consults because time is not positive.
            lastBindTime = time > 0 ? SystemClock.elapsedRealtime() : 0;
        }
    }

    public final NewsItemModel getItemData() {
        return data;
    }

    @Override
    public int getBoundPosition() {
        return boundPosition;
    }

    protected abstract void onBindData(NewsItemModel data, int position);
    /**
     * Subclasses that return false make every bindItem call rebind, whatever the interval.
     */
    protected boolean shouldRebind() {
        return true;
    }

    /**
     * Called by ItemAttachTracker. The hook runs before the listeners, so subclasses update first.
     */
    final void dispatchAttached(boolean attached) {
        this.attached = attached;
        if (attached) {
            onAttached();
        } else {
            onDetached();
        }
        listeners.onPageVisibilityChanged(attached);
    }

    protected void onDetached() {

    }

    protected void onAttached() {

    }

    /**
     * Fixed to false, which keeps all of the timing and diagnostic logs in this class switched
     * off.
     */
    private boolean isVideoView() {
        return false;
    }

}
