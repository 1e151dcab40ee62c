/*
 * Hosts the recommendation fragment on a news detail page and decides whether the hot-native
 * template mode applies. The constructor stores the fragment manager, the container id and a
 * global enable flag, and it fetches the template service singleton. showRecommendFragment puts a
 * new fragment into the container. isHotNativeEnabled runs a chain of checks, and any one of them
 * can return false.
 */
package com.zenlarex.cydarex.content.newsdetail.recommend;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.content.article.ITemplateService;
import com.zenlarex.cydarex.content.article.TemplateServiceImpl;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class RecommendFragmentController {

    private final boolean enabled;
    private ITemplateService templateService;
    private FragmentManager fragmentManager;
    private int containerId;
    private DetailRecommendFragment recommendFragment;

    public RecommendFragmentController(FragmentManager fragmentManager, int containerId,
        boolean enabled) {
        this.enabled = enabled;
        templateService = TemplateServiceImpl.getInstance();
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }


    public void showRecommendFragment(String channelId, String cType, String catName, String docId,
        String postId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // newInstance takes postId second, ahead of cType, which is a different order from this
        // method's parameters.
        recommendFragment = DetailRecommendFragment
            .newInstance(channelId, postId, cType, catName, docId);
        // The replace drops whatever fragment the container held before. commitAllowingStateLoss
        // still commits after the host has saved its state, so the change can be lost if that
        // state is later restored.
        transaction.replace(containerId, recommendFragment).commitAllowingStateLoss();
    }

    /**
     * The checks run in this order: the enable flag, API level KitKat or higher, template
     * usability, the source type of the model, a non-empty template text, and finally the marker
     * attribute inside the template text.
     */
    public boolean isHotNativeEnabled(NewsItemModel model, String type, String tplId) {
        if (!enabled) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (!templateService.checkUsable(tplId, type)) {
            return false;
        }
        // A null model skips only this check, so the template checks still decide the result.
        if (model != null && model.getSourceType() == 52) {
            return false;
        }
        String tpl = templateService.getTplData(tplId);
        if (TextUtils.isEmpty(tpl)) {
            return false;
        }
        return tpl.contains("data-hotnative=\"1\"");
    }

}
