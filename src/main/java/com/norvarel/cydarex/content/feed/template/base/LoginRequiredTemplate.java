/*
 * Gates a feed item behind login: bindHost calls onHostVisible at once for a logged-in user,
 * otherwise registers a one-shot page callback and sends the user to the login route, rechecking
 * login when the page is shown again. When there is no item data, or no live activity to navigate
 * from, it asks the page provider to update the item instead.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;

public abstract class LoginRequiredTemplate extends WeakItemHolder {

    public LoginRequiredTemplate(FeedItemHolder item) {
        super(item);
    }

    public final void bindHost(FeedItemHolder item) {
        if (item.getItemData() == null) {
            refreshHost();
            return;
        }
        // isLoggedIn returns false for any item, so with data present this always takes the else
        // branch.
        if (isLoggedIn(item)) {
            onHostVisible(true, item);
        } else {
            // Registered before routing; on the first onShown it rechecks login for the holder
            // from getItem() rather than item, then removes itself so it fires only once.
            item.addPageCallback(new VisibilityListener() {
                @Override
                public void onShown() {
                    FeedItemHolder holder = getItem();
                    if (holder == null) {
                        return;
                    }
                    boolean logged = isLoggedIn(holder);
                    onHostVisible(logged, holder);
                    holder.removePageCallback(this);
                }

                @Override
                public void onHidden() {

                }

                @Override
                public void onDestroyed() {

                }

                @Override
                public void onVisibilityChanged(boolean visible, boolean last) {

                }

                @Override
                public void onForceVisibility(boolean visible) {

                }
            });
            routeToLogin(item);
        }
    }

    protected abstract void onHostVisible(boolean logged, FeedItemHolder item);

    public final boolean isLoggedIn(FeedItemHolder item) {
        return false;
    }

    private void routeToLogin(FeedItemHolder item) {
        Bundle bundle = new Bundle();
        bundle.putString("key_login_judge", "key_login_judge");
        IRouter router = Router.build("qkan://app/account_login")
                .with(bundle);
        Activity activity = item.getActivity();
        // A missing or finishing activity cannot start navigation, so the item is refreshed
        // instead.
        if (activity == null || activity.isFinishing()) {
            refreshHost();
            return;
        }
        Fragment fragment = item.getFragment();
        // The fragment is used as the navigation origin only while it is added; otherwise the
        // activity is.
        if (fragment != null && fragment.isAdded()) {
            router.go(fragment);
        } else {
            router.go(activity);
        }
    }

    protected final void refreshHost() {
        FeedItemHolder item = getItem();
        if (item == null) return;
        // Works from getItem(), which may be null, and passes an empty string as the update
        // payload.
        item.getPageProvider().update(item, "");
    }
}
