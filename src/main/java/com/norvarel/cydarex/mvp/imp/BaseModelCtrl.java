/*
 * Holds a Parcelable model that a subclass builds from a Uri or a Bundle, and tells registered
 * observers about data and status changes. Observers are kept as weak references and read back
 * through getObservers, which skips cleared ones. An observer that nothing else references
 * therefore stops being notified without unregistering. Notifications take a snapshot of the
 * observers under the instance lock and call them outside it. Parcelling carries only the model
 * and its class name, so status, extras, the restored flag and observers start fresh on the
 * reading side.
 */
package com.norvarel.cydarex.mvp.imp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.cydarex.mvp.Model;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelCtrl<M extends Parcelable> implements Parcelable, Model {

    private transient Bundle extras;

    /**
     * Cleared references stay in this list and are skipped when read; unregister removes only the
     * first entry whose referent is the given observer.
     */
    private transient List<WeakReference<ModelObserver>> observers = new ArrayList<>();
    private M model;
    /**
     * BasePresenter treats 0 as an invalid model and removes itself.
     */
    private int status = 0;
    private boolean restored;

    public BaseModelCtrl(Uri uri) {

        // Called from the constructor, so the override runs before the subclass's own field
        // initializers.
        model = createModelByUri(uri);
    }


    public BaseModelCtrl(Bundle bundle) {
        model = createModelByBundle(bundle);
    }


    public int getStatus() {
        return status;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored() {
        restored = true;
    }

    public void loadNext(Context activity) {

    }

    // 停止加载
    public void stopLoad() {

    }

    public void loadEnd() {
        this.notifyDataChanged(new ModelChangeEvent(System.currentTimeMillis(), 0, "load_end"));
    }

    public void destroy() {
        this.stopLoad();
    }


    protected void notifyDataChanged(ModelChangeEvent event) {
        ModelObserver[] observers = null;
        synchronized (this) {
            // Copying under the lock lets observers register or unregister during their callback
            // without changing the array being walked.
            observers = new ModelObserver[this.getObservers().size()];
            this.getObservers().toArray(observers);
        }

        for (ModelObserver temp : observers) {
            temp.onModelChanged(event);
        }
    }

    protected void notifyStatusChanged(int oldStatus, int newStatus) {
        ModelObserver[] observers = null;
        synchronized (this) {
            observers = new ModelObserver[this.getObservers().size()];
            this.getObservers().toArray(observers);
        }

        for (ModelObserver temp : observers) {
            temp.onModelStatusChanged(new ModelStatusChangeEvent(oldStatus, newStatus));
        }
    }

    public void registerModelObserver(ModelObserver observer) {
        synchronized (this) {
            // The check compares against the live referents, so an observer that is already held
            // is not added again.
            if ((observer == null) || this.getObservers().contains(observer)) {
                return;
            }

            this.getObserversRef().add(new WeakReference<>(observer));
        }
    }

    public void unregisterModelObserver(ModelObserver observer) {
        synchronized (this) {
            if (!this.getObservers().contains(observer)) {
                return;
            }

            WeakReference<ModelObserver> matchedRef = null;
            for (WeakReference<ModelObserver> ref : this.getObserversRef()) {
                if (ref.get() == observer) {
                    matchedRef = ref;
                    break;
                }
            }
            if (matchedRef != null) {
                this.getObserversRef().remove(matchedRef);
            }
        }
    }

    private List<ModelObserver> getObservers() {
        List<ModelObserver> temp = new ArrayList<>();
        synchronized (this) {
            if (this.observers == null) {
                this.observers = new ArrayList<>();
            }

            for (WeakReference<ModelObserver> ref : this.observers) {
                ModelObserver thisObserver = ref.get();
                if (thisObserver != null) {
                    temp.add(thisObserver);
                }
            }
        }
        return temp;
    }

    private List<WeakReference<ModelObserver>> getObserversRef() {
        synchronized (this) {
            if (this.observers == null) {
                this.observers = new ArrayList<>();
            }
            return this.observers;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name goes first so that the reading constructor can find a class loader for
        // the model.
        dest.writeString(model.getClass().getName());
        dest.writeParcelable(model, flags);
    }

    protected BaseModelCtrl(Parcel in) {
        // If the class cannot be loaded, the trace is printed and model stays null.
        String clazzName = in.readString();
        try {
            Class clazz = Class.forName(clazzName);
            this.model = in.readParcelable(clazz.getClassLoader());

        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        }

    }


    protected abstract M createModelByUri(Uri uri);

    protected abstract M createModelByBundle(Bundle bundle);

}
