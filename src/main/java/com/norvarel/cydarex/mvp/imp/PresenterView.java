package com.norvarel.cydarex.mvp.imp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.mvp.Model;

/**
 * The view half of a BasePresenter page: makes the content view and follows the page lifecycle.
 */
public interface PresenterView {

    View createView(LayoutInflater inflater, ViewGroup container);

    void onViewCreated(View contentView);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onModelChanged(Model.ModelChangeEvent event);

    void refreshContent();
}
