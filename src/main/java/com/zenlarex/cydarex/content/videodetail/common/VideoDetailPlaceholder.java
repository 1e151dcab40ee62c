package com.zenlarex.cydarex.content.videodetail.common;

/**
 * Description: 占位类
 */
public class VideoDetailPlaceholder {
}
