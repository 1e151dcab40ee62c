/*
 * Fills a TplNewsBottomBar's config for one news item and writes it back. It sets the status tag
 * and its colors, the comment or play-count text, a truncated source, the time or tips text, and
 * the dislike flag. Tag colors come from a ContentTypeColorModel parsed from the
 * key_content_type_color preference and cached in a static WeakHashMap keyed by fragment, or by
 * activity when there is no fragment, so all holders on one page share a single parse. isFeedStyle
 * is set only in bindConfig, and both source methods read it, so bindConfig must run for an item
 * before applySourceWithLimit.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.model.ContentTypeColorModel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.TimeFormatUtils;
import com.zenlarex.cydarex.content.view.TplNewsBottomBar;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class BottomBarConfigurer {
    private TplNewsBottomBar bottomBar;
    /**
     * True only when the bound item's feed_show_type is 1; it then blanks the time and source, and
     * it is overwritten on every bindConfig.
     */
    private boolean isFeedStyle;
    private final boolean reservedFlag;
    private final ContentTypeColorModel colorModel;
    private final boolean enabled;
    /**
     * 以 Fragment 或 Activity 为弱引用键缓存内容类型颜色配置
     */
    private static Map<Object, ContentTypeColorModel> typeColorCache = new WeakHashMap<>();

    public BottomBarConfigurer(ItemHolder wrapper, TplNewsBottomBar bottomBar, boolean enabled) {
        this.reservedFlag = false;
        this.bottomBar = bottomBar;
        this.colorModel = resolveColorModel(wrapper);
        this.enabled = enabled;
    }

    /**
     * 获取当前页面对应的内容类型颜色配置
     */
    private static ContentTypeColorModel resolveColorModel(ItemHolder wrapper) {
        // When both fragment and activity are null, the key is null, which WeakHashMap accepts, so
        // all such holders share one cached entry.
        Object toolKey = wrapper.getFragment();
        if (toolKey == null) {
            toolKey = wrapper.getActivity();
        }
        ContentTypeColorModel colorModel = typeColorCache.get(toolKey);
        if (colorModel == null) {
            String typeColorConfig = (String) PreferenceUtil.getParam(ContextUtils.getAppContext(), "key_content_type_color", "");
            colorModel = ContentTypeColorModel.parse(typeColorConfig);
            // Falls back to a default model when parsing fails or the preference is empty, so
            // colorModel is never null and applyTipsColors can call getColor without a check.
            if (colorModel == null) {
                colorModel = new ContentTypeColorModel();
            }
            typeColorCache.put(toolKey, colorModel);
        }
        return colorModel;
    }

    public void bindConfig(NewsItemModel newsItem, boolean hasTopBar) {
        // A null item only clears the feed-style flag; applyBottomBarConfig then dereferences
        // newsItem, so callers must pass a non-null item, as both holders do by returning early on
        // null.
        isFeedStyle = newsItem != null && newsItem.feed_show_type == 1;
        TplNewsBottomBar.BottomBarConfig config = this.bottomBar.getConfig();
        applyBottomBarConfig(config, newsItem, colorModel);//按规则调整config中的信息
        if (hasTopBar) {//存在顶部栏,则不显示时间和来源
            config.setTimeShow(false);
            config.setFromShow(false);
        } else {
            config.setTimeShow(true);
            config.setFromShow(true);
        }
        this.bottomBar.setConfig(config);
    }

    private void applyBottomBarConfig(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem, ContentTypeColorModel colorModel) {
        // The order matters only in that the time and source visibility set afterwards in
        // bindConfig override anything these steps imply.
        applyTipsState(config, newsItem, colorModel);//当前状态标签
        applyCommentText(config, newsItem);//是否显示评论文本
        applySource(config, newsItem);//设置文章源
        applyTimeOrTips(config, newsItem);//设置发布时间 || 设置状态(活动)
        applyUnlikeState(config, newsItem);
    }

    private void applyUnlikeState(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem) {
        if (newsItem.getUnlikeEnable() == 1) {//是否展示不喜欢
            config.setGhostShowCache(true);
        } else {
            config.setGhostShowCache(false);
        }
    }

    //内容类型5和active类型取tips,feedStyle时不显示时间,否则显示相对发布时间
    private void applyTimeOrTips(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem) {
        // Ads and "active" items show their tips text in the time slot, feed style shows nothing,
        // and only the remaining items get a relative publish time.
        if (newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_AD) {
            config.setTime3(newsItem.getTips());
            return;
        } else if ("active".equals(newsItem.getType())) {
            config.setTime3(newsItem.getTips());
            return;
        } else if (isFeedStyle) {
            config.setTime3(null);
            return;
        }
        Date now = new Date();
        // showTime is in seconds and is scaled by 1000. A non-empty publishTime is used as
        // milliseconds without scaling and takes precedence; a non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        Date oriTime = new Date(newsItem.getShowTime() * 1000L);
        Date shareTime = !TextUtils.isEmpty(newsItem.publishTime) ? new Date(Long.valueOf(newsItem.publishTime)) : oriTime;

        config.setTime3(TimeFormatUtils.formatRelativeTime(now, shareTime));
    }

    /**
     * 设置来源位置,超过10个字符时截断
     */
    private void applySource(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem) {
        String name = newsItem.getSource();
        // Content type 14 also gets an empty source, just like feed style or a blank name.
        if (isFeedStyle || name == null || TextUtils.isEmpty(name.trim()) || newsItem.getContentType() == 14) {//来源为空则给空
            config.setFrom3("");
        } else {//来源不为空
            // Example: a 12-character source "abcdefghijkl" becomes "abcdefghij...".
            if (name.length() > 10) {
                name = name.substring(0, 10) + "...";
            }
            config.setFrom3(name);
        }
    }

    /**
     * 设置评论文本
     * 模板101010显示播放数
     */
    private void applyCommentText(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem) {
        if (newsItem.getTplId() == 101010 && !TextUtils.isEmpty(newsItem.getReadCountShow())) {
            config.setComment3(newsItem.getReadCountShow() + "播放");
        } else if ("1".equals(newsItem.getCanComment()) && newsItem.getCommentCount() > 0) {
            config.setComment3(newsItem.getCommentCount() + "评论");
        } else {
            config.setComment3("");
        }
    }

    /**
     * 配置文章的当前状态
     */
    private void applyTipsState(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem, ContentTypeColorModel colorModel) {
        int contentType = newsItem.getContentType();
        String tips = newsItem.getTips();
        // Setting the tag to null hides it; colors are applied only in the final branch, where a
        // tag is actually shown.
        if (contentType == NewsItemModel.CONTENT_TYPE_VIDEO || contentType == NewsItemModel.CONTENT_TYPE_AD || contentType == NewsItemModel.CONTENT_TYPE_SMALL_ATLAS) {//这些内容类型不显示状态标签
            config.setType3(null);
        } else if (TextUtils.isEmpty(tips)) {
            config.setType3(null);
        } else if ("active".equals(newsItem.getType())) {
            config.setType3(null);
        } else {//正常渲染tips
            applyTipsColors(config, newsItem, colorModel, contentType);
            config.setType3(tips);
        }
    }

    /**
     * 设置文字颜色
     */
    private void applyTipsColors(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem, ContentTypeColorModel colorModel, int contentType) {
        // The same content-type color from the cached model is passed to both the text-color and
        // background-color getters of the item.
        config.setTypeColor(newsItem.getTipsColorInt(colorModel.getColor(contentType)));
        config.setBgColor(newsItem.getTipsBgColorInt(colorModel.getColor(contentType)));
    }

    /**
     * 按长度限制设置来源信息
     */
    public void applySourceWithLimit(TplNewsBottomBar.BottomBarConfig config, NewsItemModel newsItem, int limitNumber) {
        // Unlike applySource, the limit is chosen by the caller, content type 14 is not
        // special-cased, and the text is also pushed straight to the bar with setFrom, so it takes
        // effect after the config was already applied. Example: with a limit of 5, "ABCDEFG"
        // becomes "ABCDE...".
        String name = newsItem.getSource();
        if (isFeedStyle || name == null || TextUtils.isEmpty(name.trim())) {//来源为空则给空
            config.setFrom3("");
            bottomBar.setFrom("");
        } else {//来源不为空
            if (name.length() > limitNumber) {
                name = name.substring(0, limitNumber) + "...";
            }
            config.setFrom3(name);
            bottomBar.setFrom(name);
        }
    }

}
