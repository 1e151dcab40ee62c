/*
 * Lets a subclass go ahead only once login state is known. checkLogin reports true at once for a
 * logged-in user; otherwise it opens the login route and waits for the holder's next onHide to
 * check again and report. Missing item data, or an activity that is null or finishing, leads to
 * showError instead, which sends the page provider an update with an empty payload.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.zenlarex.cydarex.content.utils.ContentUtils;

public abstract class LoginGuard extends ItemReference {

  public LoginGuard(ItemHolder itemHolder) {
    super(itemHolder);
  }

  public final void checkLogin(ItemHolder dataHolder) {
    if (dataHolder.getItemData() == null) {
      showError();
      return;
    }
    if (!isLoggedIn(dataHolder)) {
      // Added before launchLogin runs, so this observer is already in place for any onHide that
      // follows.
      dataHolder.addLifecycleObserver(new VisibilityCallback() {
        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {
          // Re-reads the holder through getItem(); if that returns null, nothing is reported and
          // the observer stays registered.
          ItemHolder itemHolder = getItem();
          if (itemHolder != null) {
            boolean loggedIn = isLoggedIn(itemHolder);
            onLoginChecked(loggedIn, itemHolder);
            // Removing itself makes the re-check report only once.
            itemHolder.removeLifecycleObserver(this);
          }
        }

        @Override
        public void onVisibilityChanged(boolean visible, boolean hasFocus) {

        }

        @Override
        public void onUserHintChanged(boolean visible) {

        }

        @Override
        public void onFallback() {

        }
      });
      launchLogin(dataHolder);
    } else {
      onLoginChecked(true, dataHolder);
    }
  }

  private void launchLogin(ItemHolder dataHolder) {
    Bundle bundle = new Bundle();
    bundle.putString("key_login_judge", "key_login_judge");
    IRouter router = Router.build("qkan://app/account_login").with(bundle);
    Activity baseActivity = dataHolder.getActivity();
    // A missing or finishing activity cannot start the route, so the error is shown instead.
    if (baseActivity == null || baseActivity.isFinishing()) {
      showError();
      return;
    }
    Fragment fragment = dataHolder.getFragment();
    // Routes from the fragment only while it is attached; otherwise routes from the activity.
    if (fragment != null && fragment.isAdded()) {
      router.go(fragment);
    } else {
      router.go(baseActivity);
    }
  }

  protected abstract void onLoginChecked(boolean loggedIn, ItemHolder dataHolder);

  protected final void showError() {
    ItemHolder holder = getItem();
    if (holder != null) {
      holder.getPageProvider().update(holder, "");
    }
  }


  public final boolean isLoggedIn(ItemHolder dataHolder) {
    return ContentUtils.checkRegisterTarget(dataHolder.getViewContext(), false);
  }

}
