/*
 * Types a base response wrapper with the like-click payload model, so one parsed reply carries
 * that model.
 */
package com.zenlarex.cydarex.content.model.praise;

import android.support.annotation.Keep;

import com.zenlarex.cydarex.content.model.BaseResponseModel;
import com.zenlarex.cydarex.content.model.LikeClickResponseModel;

@Keep
public class LikeClickResponseBean extends BaseResponseModel<LikeClickResponseModel> {
}
