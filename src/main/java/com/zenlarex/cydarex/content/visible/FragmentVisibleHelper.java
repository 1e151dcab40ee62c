/*
 * Tracks whether a fragment is really visible to the user. It combines a hint flag, set by
 * onUserVisible and onUserInvisible, with the hidden state and user-visible hint of the fragment
 * and each of its ancestors. Every entry point recomputes that combined value and passes it to
 * notifyVisibilityChange only when it differs from the cached one. Show and hide dispatches also
 * cascade to child fragments that provide a FragmentVisibleHelper, since a child's result depends
 * on its parents.
 */
package com.zenlarex.cydarex.content.visible;

import android.support.v4.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public final class FragmentVisibleHelper extends BaseVisibilityHelper {

    private Fragment fragment;

    private boolean hintVisible;

    private boolean visible;

    /**
     * Written only when the visibility actually changes: 1 from dispatchShown, 2 from
     * dispatchHidden and 0 from the hint methods. It stays -1 until the first change.
     */
    @Trigger
    private int triggerType = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Trigger {
    }

    public FragmentVisibleHelper(Fragment fragment) {
        this.fragment = fragment;
        // hintVisible is still false here, so the short-circuit makes the initial value false; it
        // can only become true after onUserVisible.
        this.visible = computeVisibility();
    }

    private boolean computeVisibility() {

        return hintVisible
                && !isHiddenInHierarchy(fragment)
                && isUserVisibleInHierarchy(fragment);
    }

    public void dispatchShown() {
        updateVisibility(1);

        if (fragment.getHost() != null) {
            // Children are reached only when a host is attached. Inside the loop the variable
            // hides the field, so fragment means the child.
            List<Fragment> fragmentList = fragment.getChildFragmentManager().getFragments();
            if (!fragmentList.isEmpty()) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof VisibilityHelperProvider) {
                        BaseVisibilityHelper helper = ((VisibilityHelperProvider) fragment).getVisibilityHelper();
                        if (helper instanceof FragmentVisibleHelper) {
                            ((FragmentVisibleHelper) helper).dispatchShown();
                        }
                    }
                }
            }
        }
    }

    public void dispatchHidden() {
        updateVisibility(2);

        if (fragment.getHost() != null) {
            List<Fragment> fragmentList = fragment.getChildFragmentManager().getFragments();
            if (!fragmentList.isEmpty()) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof VisibilityHelperProvider) {
                        BaseVisibilityHelper helper = ((VisibilityHelperProvider) fragment).getVisibilityHelper();
                        if (helper instanceof FragmentVisibleHelper) {
                            ((FragmentVisibleHelper) helper).dispatchHidden();
                        }
                    }
                }
            }
        }
    }

    public void onUserVisible() {
        hintVisible = true;
        updateVisibility(0);
    }

    public void onUserInvisible() {
        hintVisible = false;
        updateVisibility(0);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    private static boolean isHiddenInHierarchy(Fragment fragment) {
        while (fragment != null) {
            if (fragment.isHidden()) {
                return true;
            }
            fragment = fragment.getParentFragment();
        }
        return false;
    }

    private static boolean isUserVisibleInHierarchy(Fragment fragment) {
        while (fragment != null) {
            // Every ancestor must carry a true hint, so a child with a true hint under a parent
            // whose hint is false yields false.
            if (!fragment.getUserVisibleHint()) {
                return false;
            }
            fragment = fragment.getParentFragment();
        }
        return true;
    }

    private void updateVisibility(@Trigger int trigger) {
        boolean currentVisible = computeVisibility();
        // Repeated calls with no change do nothing, so notifyVisibilityChange fires only on a real
        // transition.
        if (this.visible != currentVisible) {
            this.visible = currentVisible;
            this.triggerType = trigger;
            notifyVisibilityChange(visible);
        }
    }
}
