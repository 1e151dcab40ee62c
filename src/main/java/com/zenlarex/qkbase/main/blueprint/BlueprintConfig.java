/*
 * A fixed JSON text describing a top navigation bar, held in one public static field with no code
 * that reads or changes it here.
 */
package com.zenlarex.qkbase.main.blueprint;

public class BlueprintConfig {

    /**
     * One nav group under a single numeric key, with can_set_channel 0 and a list of twenty
     * channels, each with a numeric id, a display name and is_local_channel 0. default_selected is
     * 255, the id of the first list entry. The field is public, static and not final, so any
     * caller can replace it at runtime.
     */
    public static String topNavJson = "{\"top_nav\":{\"1010002\":{\"can_set_channel\":0,\"default_selected\":255,\"list\":[{\"id\":255,\"name\":\"推荐\",\"is_local_channel\":0},{\"id\":44,\"name\":\"广场舞\",\"is_local_channel\":0},{\"id\":15,\"name\":\"军事\",\"is_local_channel\":0},{\"id\":6,\"name\":\"娱乐\",\"is_local_channel\":0},{\"id\":22,\"name\":\"电影\",\"is_local_channel\":0},{\"id\":70,\"name\":\"老歌\",\"is_local_channel\":0},{\"id\":2,\"name\":\"搞笑\",\"is_local_channel\":0},{\"id\":11,\"name\":\"情感\",\"is_local_channel\":0},{\"id\":17,\"name\":\"育儿\",\"is_local_channel\":0},{\"id\":12,\"name\":\"美食\",\"is_local_channel\":0},{\"id\":1,\"name\":\"热点\",\"is_local_channel\":0},{\"id\":32,\"name\":\"才艺\",\"is_local_channel\":0},{\"id\":3,\"name\":\"奇闻\",\"is_local_channel\":0},{\"id\":13,\"name\":\"体育\",\"is_local_channel\":0},{\"id\":14,\"name\":\"时尚\",\"is_local_channel\":0},{\"id\":23,\"name\":\"历史\",\"is_local_channel\":0},{\"id\":42,\"name\":\"健康\",\"is_local_channel\":0},{\"id\":27,\"name\":\"三农\",\"is_local_channel\":0},{\"id\":8,\"name\":\"生活\",\"is_local_channel\":0},{\"id\":36,\"name\":\"萌物\",\"is_local_channel\":0}]}}}";
}
