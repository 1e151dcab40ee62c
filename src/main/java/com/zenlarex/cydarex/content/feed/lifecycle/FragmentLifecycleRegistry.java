/*
 * Process-wide singleton that gives each item holder's fragment, or its activity, one shared
 * CallbackDispatcher and hooks that dispatcher into the platform's fragment or activity lifecycle
 * callbacks. register must run for a holder before addCallback, or addCallback finds no dispatcher
 * and drops the callback. Both maps have weak keys, so their entries go away once the fragment or
 * activity is garbage collected. One VisibilityTracker is kept for each activity.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.WeakHashMap;

public class FragmentLifecycleRegistry {

  /**
   * Keys are Fragment and Activity objects mixed together; lookups try the fragment key first,
   * then the activity key.
   */
  private final WeakHashMap<Object, CallbackDispatcher> fragmentCallbacks = new WeakHashMap<>();
  private final WeakHashMap<Object, VisibilityTracker> activityDelegates = new WeakHashMap<>();

  private static CallbackDispatcher defaultDispatcher = new CallbackDispatcher();

  private FragmentLifecycleRegistry() {
  }

  public static FragmentLifecycleRegistry getInstance() {
    return Holder.instance;
  }

  public void register(final ItemHolder holder) {
    registerLifecycle(holder.getFragment(), holder.getActivity());
  }

  private void registerLifecycle(Fragment fragment, Activity activity) {
    // Fetched before the early return so the activity always has a tracker, even for fragments
    // already registered.
    VisibilityTracker visibilityDispatcher =  getDelegate(activity);
    CallbackDispatcher callbackDispatcher = fragmentCallbacks.get(fragment);
    if (callbackDispatcher != null) {
      // Already registered, so later holders in the same fragment share this dispatcher and no
      // second lifecycle listener is added.
      return;
    }
    if (fragment != null) {
      callbackDispatcher = new CallbackDispatcher();
      fragmentCallbacks.put(fragment, callbackDispatcher);
      FragmentWatcher fragmentCallback = new FragmentWatcher(fragment, callbackDispatcher);
      visibilityDispatcher.track(fragment, callbackDispatcher);
      FragmentManager fragmentManager = fragment.getFragmentManager();
      if (fragmentManager != null) {
        // Passing false listens only to fragments of this manager, not to their child fragments.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback, false);
        return;
      }
    }
    // Reached when the fragment is null, or when it has no FragmentManager. In that case its
    // dispatcher stays mapped and tracked but gets no FragmentWatcher, and the activity is
    // registered too.
    callbackDispatcher = fragmentCallbacks.get(activity);
    if (callbackDispatcher != null) {
      return;
    }
    callbackDispatcher = new CallbackDispatcher();
    fragmentCallbacks.put(activity, callbackDispatcher);
    ActivityWatcher activityCallback = new ActivityWatcher(activity, callbackDispatcher);
    Application app = activity.getApplication();
    app.registerActivityLifecycleCallbacks(activityCallback);
  }

  @NonNull
  private VisibilityTracker getDelegate(Activity activity) {
    VisibilityTracker visibilityDelegate = activityDelegates.get(activity);
    if (visibilityDelegate != null) {
      return visibilityDelegate;
    }
    visibilityDelegate = new VisibilityTracker();
    activityDelegates.put(activity, visibilityDelegate);
    return visibilityDelegate;
  }


  public void addCallback(ItemHolder holder, VisibilityCallback callback) {
    // When both have dispatchers, the fragment's one wins, matching the order registerLifecycle
    // creates them in.
    CallbackDispatcher dispatcher = fragmentCallbacks.get(holder.getFragment());
    if (dispatcher == null) {
      dispatcher = fragmentCallbacks.get(holder.getActivity());
    }
    if (dispatcher == null) {
      return;
    }
    dispatcher.register(callback);
  }

  public void removeCallback(ItemHolder holder, VisibilityCallback callback) {
    removeCallbackFrom(callback, holder.getFragment(), holder.getActivity());
  }

  /**
   * Tries both keys because addCallback could have used either dispatcher.
   */
  private void removeCallbackFrom(VisibilityCallback callback, Fragment fragment, Activity activity) {
    CallbackDispatcher callbackDispatcher;
    callbackDispatcher = fragmentCallbacks.get(fragment);
    if (callbackDispatcher != null) {
      callbackDispatcher.unregister(callback);
    }
    callbackDispatcher = fragmentCallbacks.get(activity);
    if (callbackDispatcher != null) {
      callbackDispatcher.unregister(callback);
    }
  }

  /**
   * Lazy holder idiom: the instance is built when getInstance first touches Holder, and class
   * initialization makes that happen once.
   */
  private static class Holder {
    private static FragmentLifecycleRegistry instance = new FragmentLifecycleRegistry();
  }
}
