package com.norvarel.framework.common.mvp;

import java.lang.ref.WeakReference;

/**
 * Holds the attached view weakly, so a presenter outliving its screen doesn't keep it.
 */
public abstract class BasePresenter<V extends IView> implements IPresenter {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        onViewDetached();
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /** Called after the view was let go. */
    public void onViewDetached() {
    }

    /** Sets up the presenter's data source; subclasses that load data override it. */
    public void initRepository() {
    }
}
