/*
 * Fills a news card's bottom bar (tag, play count, source, time text and delete button) from a
 * model. The color table comes from a preference JSON and is cached per fragment, or per activity
 * when there is no fragment, in a weak map shared by all binders. bind sets compactMode first
 * because the source and time steps read it. It then edits the bar's config in place, overrides
 * time and source visibility by tip position, and writes the config back. A remote feature config
 * can list dialect tips that video cards show as their tag.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar;
import com.norvarel.cydarex.content.feed.widgets.TplNewsBottomBar.BarConfig;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.model.ContentTypeColorModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.utils.RelativeTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NewsBottomBarBinder {

    private TplNewsBottomBar bottomBar;

    private final boolean enabled;
    private final ContentTypeColorModel colorModel;
    private final boolean supportAp;

    public NewsBottomBarBinder(FeedItemHolder payload, TplNewsBottomBar bottomBar, boolean featureEnabled) {
        this.bottomBar = bottomBar;
        colorModel = getColorModel(payload);
        enabled = featureEnabled;
        supportAp = ContentSwitch.getInstance().isFeedCardUiOptEnabled();
    }

    /**
     * Weak keys let entries go once the fragment or activity is unreachable. The map is static, so
     * all binders on one page share one parsed model.
     */
    private static Map<Object, ContentTypeColorModel> colorModelCache = new WeakHashMap<>();

    private static ContentTypeColorModel getColorModel(FeedItemHolder payload) {
        Object key = payload.getFragment();

        if (key == null) {
            key = payload.getActivity();
        }
        ContentTypeColorModel colorModel = colorModelCache.get(key);

        // Parsing happens only on a cache miss; missing or unparsable JSON yields an empty
        // ContentTypeColorModel, which is cached as well.
        if (colorModel == null) {
            String colorModelJSON = (String) PreferenceUtil.getValue(App.get(), "key_content_type_color", "");
            colorModel = ContentTypeColorModel.parse(colorModelJSON);
            if (colorModel == null) {
                colorModel = new ContentTypeColorModel();
            }
            colorModelCache.put(key, colorModel);
        }
        return colorModel;
    }


    public void bind(NewsItemModel newsItemModel, boolean isTipsOnTop) {
        // Must be set before applyConfig, since applySource and applyTips read it; feed_show_type
        // 1 turns compact mode on.
        compactMode = newsItemModel != null && newsItemModel.feed_show_type == 1;
        TplNewsBottomBar.BarConfig cfg = bottomBar.getConfig();

        applyConfig(cfg, newsItemModel, colorModel);
        // These calls run after applyConfig, so the tip position always decides time and source
        // visibility.
        if (isTipsOnTop) {
            cfg.setTimeVisible(false);
            cfg.setFromVisible(false);
        } else {
            cfg.setTimeVisible(true);
            cfg.setFromVisible(true);
        }
        bottomBar.setConfig(cfg);

    }

    /**
     * When true, the source and the time text are blanked.
     */
    private boolean compactMode;

    private void applyConfig(BarConfig cfg, NewsItemModel payload, ContentTypeColorModel colorModel) {
        applyTag(cfg, payload, colorModel);
        applyReadCount(cfg, payload);
        applySource(cfg, payload);
        applyTips(cfg,payload);
        applyUnlike(cfg,payload);
    }

    private void applyUnlike(BarConfig cfg, NewsItemModel payload) {
        int unlikeEnable = payload.getUnlikeEnable();
        if (unlikeEnable == 1){
            cfg.setDeleteVisibleApplied(true);
        }else{
            cfg.setDeleteVisibleApplied(false);
        }
    }

    private void applyTips(BarConfig cfg, NewsItemModel payload) {
        // Content type 5 and "active" items show their tips in the time slot; compact cards show
        // no time.
        if (payload.getContentType() == 5){
            cfg.setTime(payload.getTips());
        }else if ("active".equals(payload.getType())){
            cfg.setTime(payload.getTips());
        }else if (compactMode){
            cfg.setTime(null);
        }else {

            Date nowDate = new Date();
            // getShowTime is in seconds, hence the 1000 multiplier; a non-empty publishTime is
            // parsed as milliseconds and replaces it.
            Date showTime = new Date(payload.getShowTime() * 1000l);

            if(!TextUtils.isEmpty(payload.publishTime)){
                showTime = new Date(Long.valueOf(payload.publishTime));
            }

            String tipsText = RelativeTimeUtils.getRelativeTime(nowDate, showTime);

            cfg.setTime(tipsText);

            if(supportAp) {
                // With the switch on, time, source and comment text all use this same fixed color.
                cfg.setTimeColor(-6907496);
            }
        }

    }

    private void applySource(BarConfig cfg, NewsItemModel payload) {
        String source = payload.getSource();
        // Content type 14 never shows a source. Sources over 10 characters are cut: a 12-character
        // source shows its first 10 characters plus "...", while one of exactly 10 is kept whole.
        if (compactMode || source == null || TextUtils.isEmpty(source.trim())||payload.getContentType() == 14) {
            cfg.setFrom("");
        } else {
            cfg.setFrom(source.length() > 10 ? source.substring(0, 10) + "..." : source);
        }

        if(supportAp) {
            cfg.setFromColor(-6907496);
        }
    }

    private void applyReadCount(BarConfig cfg, NewsItemModel payload) {

        if(supportAp) {
            cfg.setCommentColor(-6907496);
        }

        // A play count with the 播放 suffix appears only for template 101010 with a non-empty count;
        // every other card gets an empty comment.
        if (payload.getTplId() == 101010&&!TextUtils.isEmpty(payload.getReadCountShow())) {
            cfg.setComment(payload.getReadCountShow() + "播放");
        } else {
            cfg.setComment("");
        }
    }


    private void applyTag(BarConfig cfg, NewsItemModel payload, ContentTypeColorModel colorModel) {
        int newsType = payload.getContentType();
        String tips = payload.getTips();
        boolean dialectTipsisOn = ContentSwitch.isSwitchEnabled("config_feed_video_dialect_tips");

        // 对‘视频’要单独作处理分离
        if (newsType == 3 && dialectTipsisOn) {

            // A video whose tips match a configured dialect tip shows that tip as its tag, with no
            // icon, and skips the rules below.
            List<String> dialectTips = getVideoDialectTips();
            if (dialectTips != null && dialectTips.size() > 0 && dialectTips.contains(tips)) { // 方言
                applyTipsColors(cfg, payload, colorModel, newsType);
                cfg.setType(tips);
                cfg.setTypeIconRes(0);
                return;
            }
        }

        // Other video cards, type 5 and type 12 cards, empty tips and "active" items get no tag.
        if ((newsType == 3) || (newsType == 5) || (newsType == 12)) {
            // 视频分开了
            cfg.setType(null);
        } else if (TextUtils.isEmpty(tips)) {
            cfg.setType(null);
        } else if ("active".equals(payload.getType())) {
            cfg.setType(null);
        } else {
            applyTipsColors(cfg, payload, colorModel, newsType);
            cfg.setType(tips);
            // With the switch on, the 热门 tag gets the hot icon; every other tag clears any icon
            // left from a previous bind.
            if(supportAp && TextUtils.equals(tips,"热门")) {
                //热门feed流icon变化
                cfg.setTypeIconRes(R.drawable.icon_feed_card_hot_tag);
            }else{
                cfg.setTypeIconRes(0);
            }
        }
    }

    private void applyTipsColors(BarConfig cfg, NewsItemModel payload, ContentTypeColorModel colorModel, int newsType) {
        // The color table's entry for this content type is passed to the model's getters for both
        // text and background color.
        cfg.setTypeColor(payload.getTipsColorInt(colorModel.getColor(newsType)));
        cfg.setTypeBackgroundColor(payload.getTipsBgColorInt(colorModel.getColor(newsType)));
    }

    /**
     * Returns the "tips" strings from the dialect feature config. Returns null if the feature,
     * config or tips entry is missing, tips is not an array, the array is empty, any element is
     * not a string, or any exception occurs. For example, ["a","b"] gives [a, b] but ["a",1] gives
     * null.
     */
    public List<String> getVideoDialectTips() {
        List<String> dTips = null;
        try {
            FeaturesItemModel dialectTips = ServiceLocator.getService(SwitchQuery.class).getFeature("config_feed_video_dialect_tips");
            JsonObject config = dialectTips == null ? null : dialectTips.getConfig();
            JsonElement tips = config == null ? null : config.get("tips");
            if (tips == null) {
                return null;
            }
            if (!tips.isJsonArray()) {
                return null;
            }
            JsonArray tipsArray = tips.getAsJsonArray();
            for (JsonElement tip : tipsArray) {
                if (!tip.isJsonPrimitive()) {
                    return null;
                }
                JsonPrimitive primitive = tip.getAsJsonPrimitive();
                if (!primitive.isString()) {
                    return null;
                }
                if (dTips == null) {
                    dTips = new ArrayList<>();
                }
                dTips.add(primitive.getAsString());
            }
        } catch (Exception e) {
            return null;
        }
        return dTips;
    }

    /**
     * Variant of applySource with a caller-chosen limit that also pushes the text straight to the
     * bar. It has no content type 14 rule and sets no color; with limit 6, "abcdefgh" becomes
     * "abcdef...".
     */
    public void applySourceLimit(TplNewsBottomBar.BarConfig cfg, NewsItemModel payload, int limit) {
        String source = payload.getSource();
        if (compactMode || source == null || TextUtils.isEmpty(source.trim())) {
            cfg.setFrom("");
            bottomBar.setFrom("");
        } else {
            source = source.length() > limit ? source.substring(0, limit) + "..." : source;
            cfg.setFrom(source);
            bottomBar.setFrom(source);
        }

    }
}
