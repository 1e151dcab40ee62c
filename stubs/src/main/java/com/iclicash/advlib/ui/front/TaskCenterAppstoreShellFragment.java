// Stand-in for the iclicash CPC ad SDK: the SDK's app-store task list page; here a plain list of
// placeholder ad tasks that refreshes on request.
package com.iclicash.advlib.ui.front;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TaskCenterAppstoreShellFragment extends Fragment {

    private ScrollView scrollView;
    private LinearLayout list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        fill();
        return scrollView;
    }

    private void fill() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (int i = 1; i <= 3; i++) {
            TextView tv = new TextView(list.getContext());
            tv.setText("Stand-in app task " + i);
            tv.setPadding(24, 24, 24, 24);
            list.addView(tv);
        }
    }

    public boolean isScrollTop() {
        return scrollView == null || scrollView.getScrollY() == 0;
    }

    public void refresh(final TaskCenterRefreshListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fill();
                if (listener != null) {
                    listener.onRefreshFinish();
                }
            }
        });
    }
}
