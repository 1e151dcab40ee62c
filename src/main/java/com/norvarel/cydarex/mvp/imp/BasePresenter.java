/*
 * Fragment that connects a BaseModelCtrl to a PresenterView and forwards lifecycle calls to the
 * view. In onCreate it finds or builds the model, and in onCreateView it inflates a base layout
 * whose tip container sits over the view's content. Most lifecycle callbacks first check
 * isModelInvalid and remove the fragment when the model is missing, in status 0, or the activity
 * is unusable. The model status decides whether a placeholder or the content is shown.
 * DispatchHandler, created in onCreate, runs view updates on that thread's looper and holds the
 * fragment only weakly.
 */
package com.norvarel.cydarex.mvp.imp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.mvp.Model;
import com.norvarel.cydarex.mvp.PlaceholderFactory;

import java.lang.ref.WeakReference;

/**
 * MVP架构派对容器
 */
public abstract class BasePresenter<V extends PresenterView, MC extends BaseModelCtrl> extends Fragment implements Model.ModelObserver {
    /**
     * Bundle key, this class's name followed by ".Page.Model", under which the model controller is
     * saved and looked up.
     */
    public final static String PAGE_MODEL_KEY = BasePresenter.class.getName() + ".Page" + ".Model";
    V view;
    MC modelCtrl;
    private PlaceholderFactory placeholderFactory;

    private DispatchHandler handler;

    private boolean viewReady;

    private View contentView;

    private ViewGroup tipContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The model is looked up in the saved state first, then in the fragment arguments,
            // then in the activity intent extras; the first bundle that holds PAGE_MODEL_KEY wins.
            Bundle arguments = savedInstanceState;
            if (arguments == null || !arguments.containsKey(PAGE_MODEL_KEY)) {
                arguments = getArguments();
            }

            if (arguments == null || !arguments.containsKey(PAGE_MODEL_KEY)) {
                Intent newIntent = getActivity().getIntent();
                arguments = newIntent.getExtras();
            }


            if (arguments != null && arguments.containsKey(PAGE_MODEL_KEY)) {
                restoreModel(arguments);
            } else {
                // With no saved model anywhere, the controller is built from the intent's data
                // Uri, which may be null.
                Intent intent = getActivity().getIntent();
                Uri data = intent.getData();
                modelCtrl = createModelFromUri(data);
            }
        } catch (Exception e) {
            // A failure here removes the fragment and returns before the handler is created, so
            // handler stays null, and onDestroy checks for that.
            e.printStackTrace();
            finishSelf();
            return;
        }
        handler = new DispatchHandler(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (isModelInvalid()) {
            finishSelf();
            return null;
        }
        ViewGroup root = (ViewGroup) inflater.inflate(R.Layout.fragment_base, container, false);
        tipContainer = (ViewGroup) root.findViewById(R.Id.fragment_base_tip);

        view = createViewImp();
        if (view == null) {
            finishSelf();
            return null;
        }

        contentView = view.createView(inflater, container);

        if (contentView == null) {
            finishSelf();
            return null;
        }

        //insert realContentView before tipContainer
        ViewGroup.LayoutParams LP = tipContainer.getLayoutParams();
        root.addView(contentView, 0, LP);
        view.onViewCreated(contentView);
        // Only a real state restore hands the controller's extras back to the view; a model found
        // in the arguments or intent extras does not.
        if (savedInstanceState != null && savedInstanceState.containsKey(PAGE_MODEL_KEY)) {
            view.onRestoreInstanceState(modelCtrl.getExtras());
        }

        viewReady = true;
        // Registration follows viewReady = true, so updates arriving from here on pass the
        // viewReady checks in updateStatusView and showTipView.
        modelCtrl.registerModelObserver(this);
        viewReady = true;
        placeholderFactory = new PlaceholderFactory(this.getSafeActivity());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        // The view is destroyed and nulled here, so onDestroy later finds it null; the
        // controller's destroy stops loading, but the presenter stays registered as a weak
        // observer.
        if (view != null) {
            view.onDestroy();
            view = null;
        }
        if (modelCtrl != null) {
            modelCtrl.destroy();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveModel(outState);
        super.onSaveInstanceState(outState);
    }

    void saveModel(Bundle outState) {
        if (modelCtrl == null) return;
        // The controller is stored as a Parcelable; if the bundle is actually parcelled, only its
        // model survives, since BaseModelCtrl writes nothing else.
        outState.putParcelable(PAGE_MODEL_KEY, modelCtrl);
        if (view == null) return;
        // The view saves into both the controller's extras and the outgoing bundle.
        view.onSaveInstanceState(modelCtrl.getExtras());
        view.onSaveInstanceState(outState);
    }

    void restoreModel(Bundle savedState) {
        // refreshModel lets the subclass rebuild what parcelling dropped; its result must not be
        // null, because setRestored is called on it next.
        modelCtrl = refreshModel((MC) savedState.getParcelable(PAGE_MODEL_KEY));
        modelCtrl.setRestored();
        // restoreModel runs from onCreate, before the view exists
        if (view != null) {
            view.onRestoreInstanceState(modelCtrl.getExtras());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isModelInvalid()) {
            finishSelf();
            return;
        }
        if (view != null) {
            view.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isModelInvalid()) {
            finishSelf();
            return;
        }
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isModelInvalid()) {
            finishSelf();
            return;
        }

        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (view != null) {
            view.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view.onDestroy();
        }
        // Clearing every pending message keeps queued updates from reaching this fragment after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isModelInvalid()) {
            finishSelf();
            return;
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (isModelInvalid()) {
            finishSelf();
            return;
        }
    }

    /**
     * Holds the presenter weakly, so queued messages do not keep a destroyed fragment alive.
     */
    private static class DispatchHandler extends Handler {
        WeakReference<? extends BasePresenter<?, ?>> presenterRef;

        private DispatchHandler(BasePresenter<?, ?> presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void dispatchMessage(Message msg) {
            BasePresenter<?, ?> presenter = presenterRef.get();
            // Messages are dropped once the presenter has been collected or its view has been
            // destroyed.
            if (presenter == null || presenter.view == null) {
                return;
            }
            switch (msg.what) {
                // Message 1 carries a Model.ModelChangeEvent in obj, and message 2 only refreshes
                // content. Both refresh the status view first, and any other what value is dropped
                // before it reaches super.dispatchMessage.
                case 1:
                    presenter.updateStatusView();
                    Model.ModelChangeEvent modelChangeEvent = (Model.ModelChangeEvent) msg.obj;
                    presenter.view.onModelChanged(modelChangeEvent);
                    break;
                case 2:
                    presenter.updateStatusView();
                    presenter.view.refreshContent();
                    break;
                default:
                    return;
            }
            super.dispatchMessage(msg);
        }
    }

    /**
     * update UI depending on Model
     */
    protected void updateStatusView() {
        Activity activity = getSafeActivity();

        if (activity == null) {
            return;
        }

        if (!viewReady) {
            return;
        }

        // A custom status view from getStatusView wins; otherwise the status picks what is shown.
        // For example, 13 shows the error placeholder over hidden content, and 2 shows the content
        // and refreshes the view.
        int status = modelCtrl.getStatus();
        View statusView = getStatusView(status);
        if (statusView != null) {
            showTipView(statusView);
            return;
        }

        switch (status) {

            // Status 0 and any unlisted value remove the fragment.
            case 0:
                finishSelf();
                break;

            case 1:
                showTipView(placeholderFactory.createEmptyView());
                break;

            case 2:
                showContentView();
                break;

            // These statuses leave whatever is shown unchanged.
            case 11:
            case 15:
            case 16:
            case 17:
                break;

            case 12:
                showTipView(placeholderFactory.createLoginView(null));
                break;

            case 13:
                showTipView(placeholderFactory.createErrorView(null, this));
                break;

            case 14:
                showTipView(placeholderFactory.createLoadingView(null, this));
                break;

            default:
                finishSelf();
        }
    }

    /**
     * if need to support custom status view
     * owner must override it.
     */
    View getStatusView(@Model.ModelStatus.Constraint int status) {
        // A non-null return here replaces the built-in placeholder for that status.
        return null;
    }


    private void showContentView() {
        // Content is made visible before the viewReady check, so it shows even when the tip
        // container cannot be updated.
        contentView.setVisibility(View.VISIBLE);
        if (!viewReady) {
            return;
        }
        showTipView(null);
        if (view == null) {
            return;
        }
        view.refreshContent();
    }

    /**
     * @param view pass null to hide
     */
    protected final void showTipView(View view) {
        if (tipContainer == null || contentView == null) {
            return;
        }
        if (!viewReady) {
            return;
        }
        if (view == null) {
            tipContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            return;
        }

        //if container does not contain the view, then remove old ones and add new view
        int childCount = tipContainer.getChildCount();
        boolean contained = false;
        // Identity check: showing the same view again keeps it in place instead of removing and
        // re-adding it.
        for (int i = 0; i < childCount; i++) {
            if (tipContainer.getChildAt(i) == view) {
                contained = true;
                break;
            }
        }
        if (!contained) {
            tipContainer.removeAllViews();
            // The instance initializer of this anonymous LayoutParams subclass centers the tip
            // view in its parent.
            tipContainer.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                {
                    addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                }
            });
        }

        tipContainer.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }


    /**
     * check the model is invalid
     */
    public boolean isModelInvalid() {
        // Invalid means there is no controller, the status is 0, or getSafeActivity finds no
        // usable activity.
        return modelCtrl == null || modelCtrl.getStatus() == 0 || this.getSafeActivity() == null;
    }

    public void finishSelf() {
        // commitAllowingStateLoss lets the removal run even after state has been saved, at the
        // cost of the removal being lost if that state is restored.
        this.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * 获取有效的activity
     *
     * @return 为null 下面的方面就已经finish
     */
    @Nullable
    public Activity getSafeActivity() {
        Activity activity = this.getActivity();
        if (activity == null || activity.isFinishing() || activity.isRestricted()) {
            return null;
        }

        // Activity.isDestroyed exists only from API 17; below that, only the finishing and
        // restricted checks apply.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                if (activity.isDestroyed()) {
                    return null;
                }
            } catch (Throwable e) {
                // If the check throws, the error is printed and the activity is still returned.
                e.printStackTrace();
            }
        }
        return activity;
    }


    /**
     * create mode when don't have extras
     */
    protected abstract MC createModelFromUri(Uri uri) throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * rebuild the model restored from a bundle
     */
    protected abstract MC refreshModel(MC mc);

    /**
     * create view
     */
    protected abstract V createViewImp();
}
