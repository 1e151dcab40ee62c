/*
 * Shows a DetailRecommendFragment in a given container and forwards refresh and scroll calls to
 * it. showRecommend creates and installs the fragment. refreshRecommend and updateRecommend reach
 * it through the shared recFragment field, which refreshRecommend can also recover from the
 * container. canUseHotNative is a separate check that combines a constructor flag, the OS level,
 * the template service's usability check, the item's source type and a marker in the template
 * text.
 */
package com.norvarel.cydarex.content.newsdetail.recommend;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.content.article.ITemplateService;
import com.norvarel.cydarex.content.article.TemplateServiceImpl;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class RecommendController {

    /**
     * Null until showRecommend runs or refreshRecommend finds the fragment in the container. While
     * it is null, updateRecommend does nothing.
     */
    private DetailRecommendFragment recFragment;
    private FragmentManager fragmentManager;
    private final boolean enableHotNative;
    private ITemplateService templateService;
    private int containerId;

    public RecommendController(FragmentManager fm, int id, boolean enableHot) {
        this.enableHotNative = enableHot;
        this.templateService = TemplateServiceImpl.getInstance();
        this.fragmentManager = fm;
        this.containerId = id;
    }

    public void showRecommend(String channelId,
            String newsId,
            String pvId,
            String recCid,
            String abkey) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        recFragment = DetailRecommendFragment.newInstance(channelId, abkey, newsId, pvId, recCid);
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, where a plain commit would throw.
        ft.replace(containerId, recFragment).commitAllowingStateLoss();
    }

    /**
     * The checks run in order and the first one that fails returns false. The template text is
     * fetched only after the cheaper checks pass.
     */
    public boolean canUseHotNative(NewsItemModel newsItem, String newsId, String mid) {
        if (!enableHotNative) {
            return false;
        }

        // Hot native is not offered below API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        if (!templateService.checkUsable(mid, newsId)) {
            return false;
        }

        // A null item skips this check; only items whose source type is 52 are refused.
        if (newsItem != null && newsItem.getSourceType() == 52) {
            return false;
        }

        String tplData = templateService.getTplData(mid);
        if (TextUtils.isEmpty(tplData)) {
            return false;
        }

        // True only when the template text carries the literal attribute data-hotnative="1".
        return tplData.contains("data-hotnative=\"1\"");
    }

    public void refreshRecommend() {
        if (recFragment == null) {
            // If the fragment was put back by the FragmentManager, for example after a restore,
            // the field can be null while the fragment still sits in the container. Looking it up
            // by container id binds it again.
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            if (fragment instanceof DetailRecommendFragment) {
                recFragment = (DetailRecommendFragment) fragment;
            }
        }
        if (recFragment != null) {
            recFragment.checkPreload();
        }
    }

    public void updateRecommend(int position, int distanceFromTop, boolean isEnd) {
        if (recFragment != null) {
            recFragment.onScroll(position, distanceFromTop, isEnd);
        }
    }
}
