/*
 * Tab fragment that hosts a TaskCenterAppstoreShellFragment inside a pull-to-refresh layout and
 * passes refreshes on to it. The view is inflated once and reused, and setupContent adds the shell
 * and wires the layout's listeners. A pull, or refresh(true), goes through the layout;
 * refresh(false) refreshes the shell directly. The shell's completion callback closes the refresh
 * indicator. Static flags keep a refresh requested before any layout exists so that setupContent
 * can apply it later.
 */
package com.norvarel.cydarex.ad.taskcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.ui.front.TaskCenterAppstoreShellFragment;
import com.iclicash.advlib.ui.front.TaskCenterRefreshListener;
import com.norvarel.cydarex.ad.R;
import com.norvarel.cydarex.ui.refresh.CustomRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class AdTaskFragment extends Fragment {

  CustomRefreshLayout refreshLayout;

  // set when a refresh is requested before the layout exists; applied once it is built
  private static boolean layoutPending;
  private static boolean refreshPending;

  private TaskCenterAppstoreShellFragment shellFragment;
  private View contentView;


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // The view is kept across view recreation; since a view can have only one parent, it is
    // detached from the old container before it is returned.
    if (contentView == null) {
      contentView = inflater.inflate(R.layout.fragment_task_tab, container, false);
      setupContent();
    } else {
      ViewGroup p = (ViewGroup) contentView.getParent();
        if (p != null) {
            p.removeView(contentView);
        }
    }
    return contentView;
  }

  private void setupContent() {
    refreshLayout = contentView.findViewById(R.id.refresh_content);
    FragmentManager manager = getChildFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    if (shellFragment != null) {
      transaction.remove(shellFragment);
      shellFragment = null;
    }

    shellFragment = new TaskCenterAppstoreShellFragment();
    if (this.getArguments() != null) {
      shellFragment.setArguments(this.getArguments());
    }

    transaction.add(R.id.fl_fragment, shellFragment);
    transaction.addToBackStack(null);
    // Running the pending transactions at once attaches the shell before the listeners and the
    // pending refresh below use it.
    transaction.commitAllowingStateLoss();
    manager.executePendingTransactions();
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout j) {
        refreshShell();
      }
    });
    refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
      @Override
      public boolean canRefresh(View view) {
        // Pull-to-refresh is allowed only while the shell is scrolled to the top; load-more is
        // always disabled.
        return shellFragment != null && shellFragment.isScrollTop();
      }

      @Override
      public boolean canLoadMore(View view) {
        return false;
      }
    });

    // Because the flags are static, a refresh requested before any layout existed is run, without
    // animation, by whichever instance next builds its content; only refreshPending is cleared.
    if (layoutPending && refreshPending) {
      refresh(false);
      refreshPending = false;
    }
  }

  public void refresh(boolean active) {
    if (active) {
      if (refreshLayout != null) {
        refreshLayout.autoRefresh();
      }
    } else {
      refreshShell();
    }

    // Before the layout exists, an active refresh only sets the flags, and an inactive one reaches
    // the shell only if the shell is already present.
    if (refreshLayout == null && !layoutPending) {
      layoutPending = true;
      refreshPending = true;
    }
  }

  final void refreshShell() {
    if (shellFragment != null) {
      shellFragment.refresh(new TaskCenterRefreshListener() {
        @Override
        public void onRefreshFinish() {
          // The indicator is closed only while it is opening, so a direct refresh that finishes
          // while the layout is idle leaves it untouched.
          if (refreshLayout != null && refreshLayout.getState().isOpening) {
            refreshLayout.finishRefresh();
          }
        }
      });
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Visibility is passed on to the nested shell, which does not receive this hint by itself.
    if (shellFragment != null) {
      shellFragment.setUserVisibleHint(isVisibleToUser);
    }
  }
}
