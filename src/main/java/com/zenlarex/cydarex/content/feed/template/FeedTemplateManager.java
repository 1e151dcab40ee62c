/*
 * Maps news items to template ids, and template ids to card factories, then builds view holders
 * from them. The private constructor fills one SparseArray once, inside a holder-class singleton.
 * getTplId takes the id stored on the model, derives one in resolveTplId when none is set, and
 * swaps ids that have no factory for 101000. createItem then looks up the id and lets the matching
 * factory inflate the card.
 */
package com.zenlarex.cydarex.content.feed.template;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvarel.framework.core.common.App;
import com.zenlarex.cydarex.content.app.context.ContentPluginHost;
import com.zenlarex.cydarex.content.feed.recommend.ad.AdViewHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.AdBannerHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.AdCpcHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.AdHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.BasicNewsHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.BottomBarHideHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.BottomBarTextHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.CompactBottomBarHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.MorePicHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.RightPicHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.BigPicItemHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.SpacerHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.LeftPicHolderFactory;
import com.zenlarex.cydarex.content.feed.factory.BigPicViewHolder2Factory;
import com.zenlarex.cydarex.content.feed.factory.SmallPicHolderFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.CardFactory;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * 首页模版管理类
 */

public class FeedTemplateManager {
    /**
     * Keyed by template id; several ids use the same factory class, each with its own instance.
     */
    private SparseArray<CardFactory<NewsItemModel>> templates;
    private final String version;
    private final boolean featureEnabled;

    private FeedTemplateManager() {
        templates = new SparseArray<>();
        //样式F
        templates.append(101000, new SpacerHolderFactory());
        // 样式D
        templates.append(101001,new RightPicHolderFactory());
        //样式C
        templates.append(101002, new MorePicHolderFactory());
        //基础样式
        templates.append(101003,new BasicNewsHolderFactory());

        templates.append(101005,new RightPicHolderFactory());

        templates.append(101006,new BasicNewsHolderFactory());

        templates.append(101007,new BasicNewsHolderFactory());

        templates.append(101008, new MorePicHolderFactory());

        //样式M
        templates.append(101011, new BigPicViewHolder2Factory());

        //样式N
        templates.append(101012, new SmallPicHolderFactory());

        //样式CPC
        templates.append(101015, new AdCpcHolderFactory());

        //样式E
        templates.append(101010, new BigPicItemHolderFactory());

        //样式H
        templates.append(101101, new LeftPicHolderFactory());

        //底部文案隐藏
        templates.append(101102, new BottomBarHideHolderFactory());

        templates.append(101103, new BottomBarTextHolderFactory());

        templates.append(101104, new CompactBottomBarHolderFactory());

        templates.append(101018, new AdBannerHolderFactory());

        templates.append(101016, new AdHolderFactory());

        templates.append(101303, new AdViewHolderFactory());

        // Both values are fixed by the private helpers at the bottom.
        version = getSdkVersion();
        featureEnabled = loadFeatureFlag();
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Initialization-on-demand holder: the instance is built on the first call, and JVM class
     * loading makes that happen only once.
     */
    public static FeedTemplateManager getInstance() {
        return InstanceHolder.instance;
    }

    public ItemHolder createItem(int tplId, ViewGroup parent) {
        // Default path: inflates with the parent's context wrapped by the plugin host.
        return createItem(tplId, parent, LayoutInflater.from(new ContentPluginHost().wrapContext(parent.getContext())));
    }

    public ItemHolder createItem(int tplId, ViewGroup parent, LayoutInflater inflater) {
        CardFactory<NewsItemModel> cardCreator = templates.get(tplId);
        // Unknown ids yield null, so callers must pass ids from getTplId or handle a null holder.
        if (cardCreator == null) {
            return null;
        }
        // Timing runs only in debug builds; in release the start stays 0 and nothing is logged.
        long useTime = isDebug() ? SystemClock.elapsedRealtime() : 0;
        ItemHolder item = cardCreator.createCard(inflater, parent, tplId);
        if (isDebug()) {
            Log.i("RvBaseFeedItem", item.getTplId() + "|getItem: use time:" + (SystemClock.elapsedRealtime() - useTime));
        }
        return item;
    }


    /**
     * 未注册的模版 id 回退为样式F
     */
    public int getTplId(NewsItemModel data, String channel) {
        // Example: a non-ad item with cover type "6" resolves to 101004; no factory is registered
        // for that id, so 101000 is returned.
        int tplId = resolveModelTplId(data, channel);
        if (tplId == 0) {
            return 0;
        }
        return templates.get(tplId) != null ? tplId : 101000;
    }

    private int resolveModelTplId(NewsItemModel data, String channel) {
        if (data == null) {
            return 0;
        }
        // A positive id already on the model wins over any derived one.
        if (data.getTplId() > 0) {
            return data.getTplId();
        }
        return resolveTplId(data, channel);
    }

    public int resolveTplId(NewsItemModel data, String channel) {
        // Ads always map to 101015; an empty title style is filled in on the model itself, so this
        // lookup changes its argument.
        if (TextUtils.equals(data.getType(), "ad")) {
            //模板样式
            if(TextUtils.isEmpty(data.getAdTitleStyle())){
                data.setAdTitleStyle("ad_title_style");
                data.setAdFr(1);
            }
            return 101015;
        }

        // A null cover type yields 0 at once, before the short_video check further down.
        if (data.getCoverShowType() == null) return 0;

        switch (data.getCoverShowType()) {
            case "3":
                // Three-image covers use 101008 for gallery or small-atlas content and 101002
                // otherwise.
                if (data.getContentType() == NewsItemModel.CONTENT_TYPE_GALLERY || data.getContentType() == NewsItemModel.CONTENT_TYPE_SMALL_ATLAS) {
                    return 101008;
                }
                return 101002;
            case "6":
                return 101004;
            case "1":
            // Cover types 1 and 2 share one rule: video content gets 101005, anything else 101001.
            case "2":
                if (data.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
                    return 101005;
                }
                return 101001;
            case "4":
                // Cover type 4 picks by content type: 3 gives 101016 in channel "3" and 101006
                // elsewhere, 2 or 12 give 101007, and any other gives 101003.
                switch (data.getContentType()) {
                    case 3:
                        if(TextUtils.equals(channel, "3")) {
                            return 101016;
                        }
                        return 101006;
                    case 2:
                    case 12:
                        return 101007;
                    default: return 101003;
                }
            // Cover type 13 gives 101013 in channel "3" and 101010 elsewhere.
            case"13":
                if(TextUtils.equals(channel, "3")) {
                    return 101013;
                }
                return 101010;
        }
        // Reached only when the cover type matched none of the cases above.
        if("short_video".equals(data.getType())){
            return 101014;
        }

        return 0;
    }

    public static boolean isDebug() {
        return App.isDebug();
    }


    private static class InstanceHolder {
        private static FeedTemplateManager instance = new FeedTemplateManager();
    }

    /**
     * Constant values: the version is always "0.6.3" and the feature flag is always false.
     */
    private String getSdkVersion() {
        return "0.6.3";
    }

    private boolean loadFeatureFlag() {
        return false;
    }
}
