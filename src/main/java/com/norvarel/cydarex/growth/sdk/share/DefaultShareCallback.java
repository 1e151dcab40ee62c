package com.norvarel.cydarex.growth.sdk.share;

/**
 * 默认ShareCallback实现
 */
public class DefaultShareCallback implements ShareCallback {
}
