/*
 * Keep-annotated model that groups the shield options for a dislike panel: reason entries for
 * conf, roast, author and categories, a feed list, and a keyword item.
 */
package com.zenlarex.cydarex.content.dislike.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DislikeShieldModel {
    public static final int VALUE_SHIELD_TOP_CATEGORY = 11;

    //["二级分类", 12]
    public static final int VALUE_SHIELD_SECOND_CATEGORY = 12;

    //["关键词", 13]
    public static final int VALUE_SHIELD_KWORD = 13;

    //["作者", 14]
    public static final int VALUE_UNLIKE_AUTHOR = 14;

    public NewDisLikeModel unlike_conf ;
    public NewDisLikeModel roast;
    public NewDisLikeModel unlike_author;
    public NewDisLikeModel top_category;
    public List<NewDisLikeModel> feed_list;
    public NewDisLikeModel second_category;
    public ShieldItem word_list ;

    @Keep
    public class ShieldItem {
        public int value;
        public ArrayList<String> reason = new ArrayList<>();
    }
}
