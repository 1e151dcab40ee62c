package com.norvarel.cydarex.growth.sdk.share;

/**
 * <p>Callback interface passed to {@link IShareService#open}.
 * See {@link DefaultShareCallback} for a default implementation.</p>
 */
public interface ShareCallback {
}
