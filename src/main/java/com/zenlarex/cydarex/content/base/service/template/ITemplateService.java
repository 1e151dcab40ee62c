/*
 * Declares template id constants for feed item layouts, plus a service that turns a data bean into
 * a template id and builds the RvBaseFeedItem for an id. The shared INSTANCE is a TplServiceImp.
 */
package com.zenlarex.cydarex.content.base.service.template;

import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.zenlarex.cydarex.content.feed.TplServiceImp;

@Keep
public interface ITemplateService<D> {


    /**
     * Ids are plain ints from 101000 upward, grouped by comments; every value declared here is
     * distinct from the others.
     */
    int TPL_IGNORE = 101000;
    int TPL_ART_RIGHT = 101001;
    int TPL_ART_MORE = 101002;
    int TPL_ART_BIG = 101003;
    int TPL_ART_TITLE = 101004;
    int TPL_VIDEO_RIGHT = 101005;
    int TPL_VIDEO_BIG = 101006;
    int TPL_IMAGE_BIG = 101007;
    int TPL_IMAGE_MORE = 101008;
    int TPL_LIVE = 101009;
    int TPL_ART_SHORT_VIDEO = 101010;
    int TPL_SINGLE_BIG = 101011;
    int TPL_SINGLE_SMALL = 101012;
    int TPL_SHORT_VIDEO_VIDEO = 101013;
    int TPL_SHORT_VIDEOS = 101014;
    int TPL_AD = 101015;
    int TPL_REC_VIDEO = 101016;
    int TPL_NOVEL = 101017;
    int TPL_SIMPLE_VIDEO = 101018;
    int TPL_FEED_OPTION = 101019;
    /**
     * Its value, 101203, falls between TPL_ATT_AUTHORS and TPL_INTERESTS_CARD, though it is
     * declared among the general templates.
     */
    int TPL_SMART_CARD = 101203;

    /*热门推荐*/
    int TPL_REC_LEFT = 101101;
    int TPL_REC_RIGHT = 101102;
    int TPL_REC_BIG = 101103;
    int TPL_REC_MORE = 101104;

    /*关注*/
    int TPL_ATT_LIVE = 101201;
    int TPL_ATT_AUTHORS = 101202;
    int TPL_INTERESTS_CARD = 101204;

    /** 热销推荐 */
    int TPL_HOT_SALE_TITLE = 101310;
    int TPL_HOT_SALE_ITEM = 101311;
    int TPL_HOT_SALE_white = 101312;
    int TPL_HOT_BIG_CARD = 101313;

    /** 推荐 */
    int TPL_RECOMMEND_VIDEO = 101301;
    int TPL_RECOMMEND_AD = 101303;


    /**
     * Raw-typed shared instance, so its bean type is not checked at compile time.
     */
    ITemplateService INSTANCE = new TplServiceImp();

    //根据不同类型的bean进行tpl的转换
    int convertTplId(D bean, String prefix);

    /**
     * Builds the feed item for a template id, with the given view group as its parent.
     */
    RvBaseFeedItem<D> getItem(int tpl, ViewGroup parent);

    int getItemViewType(D bean, String prefix);


}
