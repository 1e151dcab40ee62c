/*
 * Maps feed news items to numeric template ids and builds view holders for them. A lazily created
 * singleton fills a SparseArray, keyed by template id, with ViewHolderFactory instances in its
 * constructor, and reads two values from the feed_tpl feature switch once. Callers first turn a
 * NewsItemModel into an id with getTemplateId. That method prefers an id already set on the item
 * and otherwise derives one from cover type, content type and the field argument; unregistered
 * nonzero ids fall back to 101000. createItem then looks the id up and asks the matching factory
 * to inflate a FeedItemHolder, returning null for unknown ids.
 */
package com.norvarel.cydarex.content.feed.template;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.content.feed.recommend.factory.RecommendAdFactory;
import com.norvarel.cydarex.content.feed.recommend.factory.PlayItemFactory;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.template.base.ViewHolderFactory;
import com.norvarel.cydarex.content.feed.template.factories.AdNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.AlbumNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.BottomBarHiddenNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.BottomBarSmallNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.BottomBarTextNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.CardNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.ColumnNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.ConfiguredNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.DefaultNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.FallbackNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.GifNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.ImageNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.LiveNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.MultiTypeNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.PlayerNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.PromptNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.RankNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.ReviewNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.ShortNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.SmallImageNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.SpecialNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.TextOnlyNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.ThreeImageNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.TopicNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.VerticalNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.VideoNewsFactory;
import com.norvarel.cydarex.content.feed.template.factories.WideNewsFactory;
import com.zenlarex.cydarex.content.model.NewsItemModel;

public class FeedTemplateManager {
    /**
     * Read once at construction; true only when the switch config's videoOpt element converts to
     * the integer 1.
     */
    private boolean videoOptEnabled;

    /**
     * Template id to factory. Several ids map to the same factory class, but each entry holds its
     * own instance.
     */
    private SparseArray<ViewHolderFactory<NewsItemModel>> factories;
    /**
     * The version string from the switch config, or the built-in default when the config is
     * absent, empty or unreadable; fixed after construction.
     */
    private String templateVersion;

    /**
     * Runs only once, through InstanceHolder. ServiceLocator must already supply SwitchQuery by
     * then, because both config loaders call it.
     */
    private FeedTemplateManager() {
        factories = new SparseArray<>();
        // 注册 viewType 对应的 对象工厂
        factories.append(101000, new FallbackNewsFactory());
        factories.append(101001, new GifNewsFactory());
        factories.append(101002, new SmallImageNewsFactory());
        factories.append(101003, new VideoNewsFactory());
        factories.append(101004, new ThreeImageNewsFactory());
        factories.append(101005, new GifNewsFactory());
        factories.append(101006, new VideoNewsFactory());
        factories.append(101007, new VideoNewsFactory());
        factories.append(101008, new SmallImageNewsFactory());
        factories.append(101011, new WideNewsFactory());
        factories.append(101012, new VerticalNewsFactory());
        // 101009 comes after the larger 101012. SparseArray.append falls back to a normal sorted
        // put when a key is not larger than the last one, so lookups still work regardless of the
        // order here.
        factories.append(101009, new RankNewsFactory());
        factories.append(101015, new DefaultNewsFactory());
        factories.append(101010, new LiveNewsFactory());
        factories.append(101014, new AlbumNewsFactory());
        factories.append(101101, new ShortNewsFactory());
        factories.append(101102, new BottomBarHiddenNewsFactory());
        factories.append(101103, new BottomBarTextNewsFactory());
        factories.append(101104, new BottomBarSmallNewsFactory());
        factories.append(101017, new ConfiguredNewsFactory());
        factories.append(101018, new PlayerNewsFactory());
        factories.append(101013, new ImageNewsFactory());
        factories.append(101201, new SpecialNewsFactory());
        factories.append(101202, new AdNewsFactory());
        factories.append(101019, new TopicNewsFactory());
        factories.append(101203, new ReviewNewsFactory());
        factories.append(101204, new ColumnNewsFactory());
        factories.append(101205, new CardNewsFactory());
        factories.append(101301, new PlayItemFactory());
        factories.append(101303, new RecommendAdFactory());

        // The three prompt ids share one factory class; the tplId passed to createViewHolder tells
        // the factory which of them it is building.
        factories.append(101311, new PromptNewsFactory());
        factories.append(101310, new PromptNewsFactory());
        factories.append(101312, new PromptNewsFactory());
        factories.append(101313, new TextOnlyNewsFactory());
        factories.append(101314, new MultiTypeNewsFactory());
        factories.append(101315, new MultiTypeNewsFactory());

        // Each loader queries the switch separately. Neither value is refreshed later, so a switch
        // change takes effect only in a new process.
        templateVersion = loadTemplateVersion();
        videoOptEnabled = loadVideoOptEnabled();
    }

    public boolean isVideoOptEnabled() {
        return videoOptEnabled;
    }

    /**
     * Every missing step (no feature, no config, no element) returns the default, so callers
     * always get a non-null string.
     */
    private String loadTemplateVersion() {
        final String defaultVersion = "0.6.3";
        FeaturesItemModel model = ServiceLocator.get(SwitchQuery.class).getFeature("feed_tpl");
        if (model == null) {
            return defaultVersion;
        } else {
            JsonObject jsonObject = model.getConfig();
            if (jsonObject == null) {
                return defaultVersion;
            }
            JsonElement element = jsonObject.get("");
            if (element == null) {
                return defaultVersion;
            }
            // getAsString throws for elements that are not a single primitive, such as an object
            // or a multi-element array; the catch turns that into the default.
            try {
                String version = element.getAsString();
                return !TextUtils.isEmpty(version) ? version : defaultVersion;
            } catch (Throwable e) {
                return defaultVersion;
            }
        }
    }
    /**
     * Example: videoOpt 1 gives true; the string "1" also gives true because Gson parses string
     * primitives in getAsInt; "yes" throws NumberFormatException, which is caught and gives false.
     */
    private boolean loadVideoOptEnabled() {
        FeaturesItemModel model = ServiceLocator.get(SwitchQuery.class).getFeature("feed_tpl");
        if (model == null) {
            return false;
        } else {
            JsonObject jsonObject = model.getConfig();
            if (jsonObject == null) {
                return false;
            }
            JsonElement element = jsonObject.get("videoOpt");
            if (element == null) {
                return false;
            }
            try {
                return element.getAsInt() == 1;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * Holder-class idiom: the instance is built on the first call, and JVM class initialization
     * guarantees a single construction even with concurrent callers.
     */
    public static FeedTemplateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Convenience overload that takes the inflater from the parent's context.
     */
    public FeedItemHolder createItem(int tplId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createItem(tplId, parent, inflater);
    }

    /**
     * Returns null when no factory is registered for tplId, so callers must pass an id from
     * getTemplateId or check the result. The id is forwarded so that shared factories know which
     * template they serve.
     */
    public FeedItemHolder createItem(int tplId, ViewGroup parent, LayoutInflater inflater) {
        ViewHolderFactory<NewsItemModel> factory = factories.get(tplId);
        if (factory == null) {
            return null;
        } else {
            // Timing is recorded only in debug builds, so release builds skip both clock reads.
            long start = isDebug() ? SystemClock.elapsedRealtime() : 0;
            FeedItemHolder item = factory.createViewHolder(inflater, parent, tplId);
            if (isDebug()) {
                Log.i("RvBaseFeedItem", item.getTplId() + "|getItem: use time:" +
                        (SystemClock.elapsedRealtime() - start));
            }
            return item;
        }
    }

    /**
     * Returns 0 for null data or when no template applies. Example: cover type "4", content type 3
     * and field "15" resolve to 101020, which has no factory, so 101000 is returned.
     */
    public int getTemplateId(NewsItemModel data, String field) {
        if (data == null) {
            return 0;
        } else {
            int tpl = resolveTemplateId(data, field);
            if (tpl != 0) {
                // Only nonzero ids are replaced, so 0 keeps meaning "no template" for the caller.
                if (factories.get(tpl) == null) {
                    tpl = 101000;
                }
            }
            return tpl;
        }
    }


    /**
     * An explicit tplId on the item wins even when it is unregistered; getTemplateId then
     * substitutes the fallback.
     */
    private int resolveTemplateId(NewsItemModel data, String field) {
        if (data == null) {
            return 0;
        }
        // 直接指定 tplId 的情况
        if (data.getTplId() > 0) {
            return data.getTplId();
        }
        // 按 coverType 处理
        return mapCoverShowType(data, field);
    }


    /**
     * Public and mutating: for ad items it can write default fields into data before returning.
     */
    public int mapCoverShowType(NewsItemModel data, String field) {
        // The ad check runs before the cover-type check, so ad items get 101015 even without a
        // cover type.
        if (TextUtils.equals(data.getType(), "ad")) {
            if (TextUtils.isEmpty(data.getAdTitleStyle())) {
                // Defaults are filled only while the style is empty, so repeated calls on the same
                // item change it once.
                data.setAdTitleStyle("ad_title_style");
                data.setAdFr(1);
            }
            return 101015;
        }
        // Non-ad items with no cover type get no template.
        if (data.getCoverShowType() == null) {
            return 0;
        }
        int tpl = 0;
        switch (data.getCoverShowType()) {
            case "3":
                final int contentType = data.getContentType();
                // Content types 2 and 12 pick 101008; every other content type picks 101002.
                if (contentType == 2 || contentType == 12) {
                    tpl = 101008;
                } else {
                    tpl = 101002;
                }
                break;
            case "1":
            case "2":
                if (data.getContentType() == 3) {
                    tpl = 101005;
                } else {
                    tpl = 101001;
                }
                break;
            case "4":
                switch (data.getContentType()) {
                    case 2:
                    case 12:
                        tpl = 101007;
                        break;
                    case 3:
                        // Field "15" gives 101020 and "3" gives 101016; neither id has a
                        // registered factory, so getTemplateId maps both to 101000. Any other
                        // field gives 101006.
                        if (TextUtils.equals(field, "15")) {
                            tpl = 101020;
                        } else if (!TextUtils.equals(field, "3")) {
                            tpl = 101006;
                        } else {
                            tpl = 101016;
                        }
                        break;
                    default:
                        tpl = 101003;
                        break;
                }
                break;
            case "6":
                tpl = 101004;
                break;
            case "13":
                // Field "3" selects 101013; every other field, including null, selects 101010.
                if (!TextUtils.equals(field, "3")) {
                    tpl = 101010;
                } else {
                    tpl = 101013;
                }
                break;
            default:
                // For unknown cover types, only items of type short_video get a template; all
                // others return 0 immediately.
                if ("short_video".equals(data.getType())) {
                    tpl = 101014;
                } else {
                    return 0;
                }
        }

        return tpl;
    }

    /**
     * Loaded on the first getInstance call, which defers construction and the switch lookups until
     * then.
     */
    private static class InstanceHolder {
        private static FeedTemplateManager instance = new FeedTemplateManager();
    }

    /**
     * Asked on each call rather than cached.
     */
    public static boolean isDebug() {
        return App.isDebug();
    }
}
