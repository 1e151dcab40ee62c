/*
 * Tracks whether a support-library fragment is really visible to the user and reports each change
 * through onVisibilityChanged. Visible means three things hold: the fragment is resumed, no
 * fragment in its parent chain is hidden, and every fragment in that chain has a true user-visible
 * hint. onResume and onPause update the resumed flag. dispatchResumed and dispatchPaused re-check
 * the other conditions and walk down into child fragments whose providers return a
 * FragmentVisibleHelper, so a change at a parent reaches nested fragments.
 */
package com.norvarel.cydarex.content.visible;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public final class FragmentVisibleHelper extends VisibilityHelper{
    @Retention(RetentionPolicy.SOURCE)
    public @interface Trigger{
    }

    private Fragment fragment;
    /**
     * Last reported state; each recomputation is compared against it, so listeners hear only real
     * transitions.
     */
    private boolean visible;
    private boolean resumed;
    /**
     * Holds the trigger value of the call that caused the latest change; -1 until the first
     * change.
     */
    private @Trigger int trigger = -1;

    public FragmentVisibleHelper(Fragment fragment) {
        this.fragment = fragment;
        // resumed is still false here, so every helper starts out not visible.
        visible = computeVisible();
    }

    private boolean computeVisible(){
        return resumed && !isHiddenInHierarchy(fragment) && isUserVisibleInHierarchy(fragment);
    }

    public void dispatchResumed(){
        dispatchVisibility(1);
        // Without a host the fragment is not attached, so its child fragment manager is not
        // consulted.
        if(null==fragment.getHost()){
            return;
        }
        final FragmentManager fm = fragment.getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if(fragments.isEmpty()){
            return;
        }
        for (Fragment child : fragments) {
            if(child instanceof VisibleHelperProvider){
                VisibilityHelper helper = ((VisibleHelperProvider)child).getVisibleHelper();
                if(helper instanceof FragmentVisibleHelper){
                    ((FragmentVisibleHelper)helper).dispatchResumed();
                }
            }
        }
    }

    public void dispatchPaused(){
        dispatchVisibility(2);
        if(null==fragment.getHost()){
            return;
        }
        final FragmentManager fm = fragment.getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if(fragments.isEmpty()){
            return;
        }
        for (Fragment child : fragments) {
            if(child instanceof VisibleHelperProvider){
                VisibilityHelper helper = ((VisibleHelperProvider)child).getVisibleHelper();
                if(helper instanceof FragmentVisibleHelper){
                    ((FragmentVisibleHelper)helper).dispatchPaused();
                }
            }
        }
    }

    public void onResume(){
        resumed = true;
        dispatchVisibility(0);
    }

    public void onPause(){
        resumed = false;
        dispatchVisibility(0);
    }

    private static boolean isHiddenInHierarchy(Fragment fragment){
        Fragment parent = fragment;
        // Walks from the fragment up through getParentFragment until null; a single hidden
        // ancestor is enough to count as hidden.
        while(null!=parent){
            if(parent.isHidden()){
                return true;
            }
            parent = parent.getParentFragment();
        }
        return false;
    }

    private static boolean isUserVisibleInHierarchy(Fragment fragment){
        Fragment parent = fragment;
        while(null!=parent){
            if(!parent.getUserVisibleHint()){
                return false;
            }
            parent = parent.getParentFragment();
        }
        return true;
    }

    /**
     * Callers pass 0 from onResume and onPause, 1 from dispatchResumed and 2 from dispatchPaused.
     */
    private void dispatchVisibility(@Trigger int trigger){
        boolean newVisible = computeVisible();
        if(visible!=newVisible){
            this.visible = newVisible;
            this.trigger = trigger;
            onVisibilityChanged(newVisible);
        }
    }
}
