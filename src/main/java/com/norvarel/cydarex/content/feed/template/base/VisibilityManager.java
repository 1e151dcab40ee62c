/*
 * Process-wide entry point that sets up visibility watching for a feed item's page. watch keeps
 * one VisibilityDispatcher per activity and one CompositeVisibilityListener per fragment or,
 * failing that, per activity; a fragment's composite is fed both by a FragmentWatcher on its
 * FragmentManager and by the dispatcher's marker views. addListener and removeListener then attach
 * item listeners to that composite, so watch must run first.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.WeakHashMap;

public class VisibilityManager {

    private final WeakHashMap<Object, CompositeVisibilityListener> fragmentListeners;
    private final WeakHashMap<Object, VisibilityDispatcher> activityDispatchers;

    private static CompositeVisibilityListener defaultListener = new CompositeVisibilityListener();

    private VisibilityManager() {
        fragmentListeners = new WeakHashMap<>();
        activityDispatchers = new WeakHashMap<>();
    }

    public static VisibilityManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized.
         */
        private static VisibilityManager INSTANCE = new VisibilityManager();
    }

    public void watch(FeedItemHolder item) {
        watchFragmentOrActivity(item.getFragment(), item.getActivity());
    }

    private void watchFragmentOrActivity(Fragment fragment, Activity activity) {
        VisibilityDispatcher dispatcher = getDispatcher(activity);
        // An already watched fragment returns here, so repeated watch calls for the same page
        // register nothing twice.
        if (fragmentListeners.get(fragment) != null) {
            return;
        }
        if (fragment != null) {
            CompositeVisibilityListener listener = new CompositeVisibilityListener();
            fragmentListeners.put(fragment, listener);
            FragmentWatcher callbacks = new FragmentWatcher(fragment, listener);
            dispatcher.watchFragment(fragment, listener);
            // Without a FragmentManager the fragment still gets its composite and markers, but
            // control falls through so the activity is watched as well.
            if (fragment.getFragmentManager() != null) {
                fragment.getFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
                return;
            }
        }
        // Reached when the fragment is null or has no FragmentManager; an activity already watched
        // returns here.
        if (fragmentListeners.get(activity) != null) {
            return;
        }
        CompositeVisibilityListener listener = new CompositeVisibilityListener();
        fragmentListeners.put(activity, listener);
        ActivityLifecycleDispatcher callbacks = new ActivityLifecycleDispatcher(activity, listener);
        // Activity-level events come from lifecycle callbacks registered on the application.
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @NonNull
    private VisibilityDispatcher getDispatcher(Activity activity) {
        VisibilityDispatcher dispatcher = activityDispatchers.get(activity);
        if (dispatcher != null) {
            return dispatcher;
        }
        dispatcher = new VisibilityDispatcher();
        activityDispatchers.put(activity, dispatcher);
        return dispatcher;
    }

    public void addListener(FeedItemHolder item, VisibilityListener listener) {
        CompositeVisibilityListener l = fragmentListeners.get(item.getFragment());
        // Falls back to the activity's composite; if neither exists the listener is dropped
        // without notice.
        if (l == null) {
            l = fragmentListeners.get(item.getActivity());
        }
        if (l == null) return;
        l.addListener(listener);
    }

    public void removeListener(FeedItemHolder item, VisibilityListener listener) {
        detachListener(listener, item.getFragment(), item.getActivity());
    }

    /**
     * Removes from both composites, since addListener may have placed the listener in either one.
     */
    private void detachListener(VisibilityListener listener, Fragment fragment, Activity activity) {
        CompositeVisibilityListener l = fragmentListeners.get(fragment);
        if (l != null) {
            l.removeListener(listener);
        }
        l = fragmentListeners.get(activity);
        if (l != null) {
            l.removeListener(listener);
        }
    }
}
