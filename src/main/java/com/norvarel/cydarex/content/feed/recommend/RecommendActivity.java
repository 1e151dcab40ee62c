package com.norvarel.cydarex.content.feed.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.norvarel.feed.news.R;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.cydarex.content.base.PluginBaseActivity;
import com.norvarel.cydarex.content.feed.recommend.observer.RecommendObservable;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.utils.statusbar.StatusBarConfig;

public class RecommendActivity extends PluginBaseActivity {

    @Override
    protected void onCreateSuper(Bundle savedInstanceState) {
        super.onCreateSuper(savedInstanceState);
        loadFragmentFromIntent();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.StatusBarConfigBuilder()
                .setFitsSystemWindows(false)
                .setFullScreen(false)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecommendObservable.getInstance().notifyUpdate();
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_recommend;
    }

    private void loadFragmentFromIntent() {
        // With no intent, an unreadable item or no routed fragment, nothing is added and the
        // container stays empty.
        if (getIntent() == null) {
            return;
        }
        NewsItemModel itemModel = QkJsonReader.fromQkJsonObject(RouteParams.getInstance(getIntent()).getObject("field_news_item_element", QkJsonElement.class), NewsItemModel.class);
        if (itemModel == null) {
            return;
        }
        Bundle args = new Bundle();
        // The item is turned back into a QkJson object under the same key, which the fragment
        // reads again in initViews.
        args.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(itemModel));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = createFragment(this, "feed://app/feed/recommend_fragment", args);
        if (fragment == null) {
            return;
        }
        transaction.replace(R.id.feed_recommend_video, fragment);
        // commitAllowingStateLoss lets the transaction go ahead even after the state was saved, at
        // the cost of losing it if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(Activity activity, String path, Bundle args) {
        IRouter router = Router.build(path);
        if (args != null) {
            // Arguments are attached only when given; the router's result is cast to a support
            // Fragment.
            router.with(args);
        }
        return (Fragment) router.getFragment(activity);
    }

    @Override
    public int setCurrentPageCmd() {
        return 16681058;
    }

    @Override
    public void onBackPressed() {
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.feed_recommend_video);
        boolean handle = false;
        if (fragmentById instanceof RecommendVideoFragment) {
            RecommendVideoFragment hostedFragment = (RecommendVideoFragment) fragmentById;
            // A false result means the fragment used the press itself, for example to leave
            // full-screen video, so the activity does nothing more.
            if (!hostedFragment.handleBackPress()) {
                return;
            }
            // cancelRequests2 finishes the activity and returns true while the fragment is
            // attached, so super.onBackPressed runs only when the fragment has no activity or the
            // container holds some other fragment or none.
            handle = hostedFragment.cancelRequests2();
        }
        if (!handle) {
            super.onBackPressed();
        }
    }

}
